/*
 * Lets the user choose a region from a fixed list of six names that collapses under a row showing
 * the current choice. The starting choice comes from EaraSelectModel; if that is empty, the third
 * entry is used and stored right away. Tapping the row toggles between the open list and the next
 * button. Tapping a list item updates the shared select value, moves the check mark and closes the
 * list. The choice is written back to EaraSelectModel only when next is pressed and a listener is
 * set.
 */
package com.syvolin.car.camera.fragment.area;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.EaraSelectModel;

public class AreaSelectFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button btNext;
    /**
     * Created in onCreateView before initView, because initView attaches it to the list.
     */
    private ListViewAdapter adapter = null;
    private ListView arealistView;
    private TextView selectView;
    private LinearLayout selectedLL;
    /**
     * Kept for the adapter, which inflates its rows with it.
     */
    private LayoutInflater inflater;
    /**
     * Three names start with a space, and matching in getView uses exact equals, so the spaces are
     * part of each stored value.
     */
    private String[] aera = {"Asia", "Europe", " North America"
            , " South America", "Oceania", "Africa"};
    private String select = null;

    /**
     * When this is null, pressing next does nothing and the choice is not saved.
     */
    public NextOnclickListener nextOnclickListener;

    public void setNextOnclickListener(NextOnclickListener nextOnclickListener){
        this.nextOnclickListener = nextOnclickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        adapter = new ListViewAdapter();
        rootView = inflater.inflate(R.layout.fragment_area_select, null);
        initView();
        return rootView;
    }

    private void initView() {
        arealistView = (ListView) rootView.findViewById(R.id.area_list);
        arealistView.setAdapter(adapter);
        // The list starts hidden, so at first only the selected row and the next button show.
        arealistView.setVisibility(View.GONE);

        selectView = (TextView) rootView.findViewById(R.id.selected_eara);
        select = EaraSelectModel.getEara();
        // A null or empty stored region falls back to aera[2] and writes it to the model at once,
        // before next is ever pressed.
        if(TextUtils.isEmpty(EaraSelectModel.getEara())){
            select = aera[2];
            EaraSelectModel.setEara(select);
            selectView.setText(select);
        }else{
            selectView.setText(select);
        }

        selectedLL = (LinearLayout) rootView.findViewById(R.id.selected_ll);

        btNext = (Button) rootView.findViewById(R.id.next);

        selectedLL.setOnClickListener(this);
        btNext.setOnClickListener(this);
        refreshNext();
    }

    /**
     * After initView, select is never empty, so in practice this enables the button; the disabled
     * branch covers an empty value only.
     */
    private void refreshNext() {
        if (TextUtils.isEmpty(select)) {
            btNext.setEnabled(false);
        } else {
            btNext.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_ll:
                // The list and the next button swap visibility, so they are never shown together.
                if (arealistView.getVisibility() == View.GONE) {
                    arealistView.setVisibility(View.VISIBLE);
                    btNext.setVisibility(View.GONE);
                } else {
                    arealistView.setVisibility(View.GONE);
                    btNext.setVisibility(View.VISIBLE);
                }

                refreshNext();

                break;

            case R.id.next:
                // Shows a long toast and stays on this page when nothing is chosen.
                if (TextUtils.isEmpty(select)) {
                    Toast.makeText(getActivity(), "请选择地区", Toast.LENGTH_LONG).show();
                } else {
                    if(nextOnclickListener != null){
                        nextOnclickListener.next();
                        // The model is written after next() returns, so code in next() that reads
                        // EaraSelectModel still sees the earlier region.
                        EaraSelectModel.setEara(select);
                    }
                }

                break;
        }
    }

    public interface NextOnclickListener{
        void next();
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always six, the length of the fixed array.
            return aera.length;
        }

        @Override
        public Object getItem(int position) {
            return aera[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means there is no recycled row, so a new one is inflated and its
            // holder is attached.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_eara, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.imageView = (ImageView) convertView.findViewById(R.id.eara_select);
                convertView.setTag(holder);
            } else {
                holder = (AreaSelectFragment.ViewHolder) convertView.getTag();
            }
            final String sel = aera[position];
            holder.textView.setText(aera[position]);
            // The check icon is reset on every bind, so a recycled row never keeps a stale mark;
            // only the row equal to select shows it.
            if (sel.equals(select)) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so a recycled row captures its current position
            // and not an old one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates only the in-memory choice and the label; notifyDataSetChanged
                    // rebinds every row so the mark moves, then the list closes and next shows
                    // again.
                    select = aera[position];
                    selectView.setText(select);
                    notifyDataSetChanged();
                    arealistView.setVisibility(View.GONE);
                    btNext.setVisibility(View.VISIBLE);
                    refreshNext();
                }
            });
            return convertView;
        }
    }
}
