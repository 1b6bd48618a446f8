/*
 * Reason page of the cancellation flow: lists five fixed reasons and lets one be marked. The next
 * button stays disabled until a row is tapped. The adapter shares the select field with the
 * fragment. Tapping a row sets select, redraws the list and re-enables next. Next sends only step
 * 2 to the host, not the chosen text.
 */
package com.syvolin.car.camera.fragment.cancelllation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.R;

public class DelectReasonFragment extends BaseFragment implements View.OnClickListener{
    private View rootview ;
    private LayoutInflater inflater ;
    private String[] reason = {"Security concerns","Awkward","Unwanted","This is the extra account","Other"};
    /**
     * Null until the first row tap, which keeps next disabled.
     */
    private String select = null;
    private Button btNext;
    private ListView reason_list;
    private ListViewAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootview = inflater.inflate(R.layout.fragment_delect_reason, null);
        initView();
        return rootview;
    }

    private void initView(){
        adapter = new ListViewAdapter();
        reason_list = (ListView) rootview.findViewById(R.id.reason_list);
        reason_list.setAdapter(adapter);
        btNext = (Button) rootview.findViewById(R.id.next);
        btNext.setOnClickListener(this);
        // select is still null here, so this disables next.
        refreshNext();
    }

    private void refreshNext() {
        if (TextUtils.isEmpty(select)) {
            btNext.setEnabled(false);
        } else {
            btNext.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The next button is the only view that uses this listener.
            case R.id.next:
                next(2);
                break;
        }
    }

    /**
     * Caches a row's text and icon in the row's tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Five rows, one per entry in the fixed array.
            return reason.length;
        }

        @Override
        public Object getItem(int position) {
            return reason[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final  int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A null convertView means there is no recycled row, so a new one is inflated.
                convertView = inflater.inflate(R.layout.item_reason, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.imageView = (ImageView) convertView.findViewById(R.id.eara_select);
                convertView.setTag(holder);
            } else {
                holder = (DelectReasonFragment.ViewHolder) convertView.getTag();
            }
            final String sel = reason[position];
            holder.textView.setText(reason[position]);
            // Before any choice, no background is set and rows look as the item layout defines
            // them. After a choice, every row gets either the yes or the no image, so recycled
            // rows are reset.
            if(select!=null){
                if (sel.equals(select)) {
                    holder.imageView.setBackgroundResource(R.drawable.reason_yes);
                } else {
                    holder.imageView.setBackgroundResource(R.drawable.reason_no);
                }
            }

            // Re-set on every bind so a recycled row reports its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping "Other" at position 4 sets select to "Other". The rebind then gives
                    // that row the yes image and the other four the no image, and refreshNext
                    // enables next.
                    select = reason[position];
                    notifyDataSetChanged();
                    refreshNext();
                }
            });
            return convertView;
        }
    }
}
