/*
 * Keeps a static list of open dialogs so that all of them can be dismissed at once.
 */
package com.syvolin.carcamerabase.utils;

import com.syvolin.carcamerabase.base.IDismissDialog;

import java.util.ArrayList;
import java.util.List;

public class CameraDismissDialogManager {

    private static List<IDismissDialog> dismissDialogs = new ArrayList<IDismissDialog>();

    public static void addDialog(IDismissDialog dialog){
        dismissDialogs.add(dialog);
    }
    public static void removeDialog(IDismissDialog dialog){
        dismissDialogs.remove(dialog);
    }
    public static void dismissAllDialog(){
        int len=dismissDialogs.size();
        // Walks from the end so that a dismiss which removes its own entry does not shift entries
        // still to visit. Failures are ignored, and the list is emptied afterwards.
        for (int i=len-1;i>=0;i--){
            IDismissDialog dismissDialog = dismissDialogs.get(i);
            try {
                dismissDialog.dismiss();
            } catch (Exception e) {

            }
        }
        dismissDialogs.clear();
    }
}
