/*
 * An AlertDialog themed with PopuDialogStyle that uses the popdialog layout, exposes four buttons
 * as public fields and closes on a touch outside.
 */
package com.belnevia.smcp.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.belnevia.smcp.R;

public class PopuDialog extends AlertDialog {
    /**
     * These fields are null until onCreate runs, which happens when the dialog is first shown, so
     * listeners must be attached after show.
     */
    public Button item1, item2, item3, item4;

    public PopuDialog(android.content.Context context) {
        super(context, R.style.PopuDialogStyle);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popdialog);
        findView();
        setCanceledOnTouchOutside(true);
    }

    private void findView() {
        item1 = (Button) findViewById(R.id.item1);
        item2 = (Button) findViewById(R.id.item2);
        item3 = (Button) findViewById(R.id.item3);
        item4 = (Button) findViewById(R.id.item4);
    }
}
