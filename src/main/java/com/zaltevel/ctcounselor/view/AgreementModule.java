/*
 * Sets up an agreement row in the given activity: tapping the text opens
 * ConsultantAgreementActivity with type and agree-button extras, and the checkbox starts checked
 * and reports each later change to the caller's SelectedListener.
 */
package com.zaltevel.ctcounselor.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.user.ConsultantAgreementActivity;

public class AgreementModule {
    private static int colorValue;
    
    public static void  CheckConsult( final Activity  activity, final SelectedListener listener) {
        // A color resource id, resolved to an actual color through getResources().getColor.
        colorValue = R.color.background_green;

        TextView tvAgreement = (TextView) activity.findViewById(R.id.tv_agreement);
        tvAgreement.setTextColor(activity.getResources().getColor(colorValue));
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ConsultantAgreementActivity.class);
                intent.putExtra(CST.JSON_TYPE, 2);
                intent.putExtra(CST.AGREE_BUTTON, 1); // 是否需要判断 同意选项
                activity.startActivity(intent);
            }
        });
        CheckBox check = (CheckBox) activity.findViewById(R.id.check_whether_agree);
        // Set before the listener is attached, so the initial checked state is not reported.
        // Callers should start from "agreed".
        check.setChecked(true);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.Select(isChecked);
                
            }
        });

    }
    public interface SelectedListener {
        public void Select(boolean isChecked);
    }

    
}
