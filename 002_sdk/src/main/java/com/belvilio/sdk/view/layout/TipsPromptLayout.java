/*
 * Shows a tips message with one confirm button inside a TipsDialog and closes it by itself after
 * five seconds. initViews sets the content and texts; confirm waits 300 ms and dismisses.
 * bindPresenter attaches no presenter and instead starts a thread that dismisses the dialog after
 * 5000 ms if it is still showing. There is no input to save, no request to cancel and no presenter
 * callback to handle, so those methods are empty.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.TipsDialog;

/**
 * Tips Prompt Layout
 *
 */
public class TipsPromptLayout extends BaseLayout {

    private int layoutId;
    private int contentTvId, confirmBtnId;

    private TextView contentTv;
    private Button confirmBtn;

    private TipsDialog dialog;

    public TipsPromptLayout(TipsDialog dialog,Activity c) {
    	super(c);
        this.dialog = dialog;
    }


    @Override
    protected void initViews() {
        // The ids are looked up once and kept; 0 means not yet looked up, and the layout must be
        // set before findViewById.
        if(layoutId == 0){
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_tipsprompt");
        }
        dialog.setContentView(layoutId);

        if(contentTvId==0){
            contentTvId = ResourceUtil.getViewId(appContext, "tipsprompt_tips_content_tv");
        }
        if(confirmBtnId==0){
            confirmBtnId = ResourceUtil.getViewId(appContext, "tipsprompt_confirm_btn");
        }

        contentTv = (TextView)dialog.findViewById(contentTvId);
        confirmBtn = (Button)dialog.findViewById(confirmBtnId);

        confirmBtn.setOnClickListener(this);

        setDialogText(dialog, "tipsprompt_tips_title_tv", "unlock_tips_title");

        contentTv.setText(ResourceUtil.getStringId(appContext, "unlock_tipsprompt_content"));
        confirmBtn.setText(ResourceUtil.getStringId(appContext, "unlock_button_confirm"));
        confirmBtn.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_tips_item_text_color", "unlock_tips_item_text_pressed_color"));
    }

    @Override
    public void onClick(View v) {
        if(confirmBtn == v){
            try {
                // Waits 300 ms on the calling thread before closing the dialog.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            dialog.dismiss();
        }
    }


    /**
     * contentTv is null until initViews has run, so a call before that throws
     * NullPointerException.
     */
    public void setContent(String s){
         contentTv.setText(s);
    }

    @Override
    protected void saveInput() {
    }

    @Override
    protected void restoreState() {}

    @Override
    protected void cancelRequest() {
    }

    @Override
    protected void bindPresenter(){
        // close the dialog automatically after five seconds
        new Thread(new Runnable() {
            // The thread is not kept, so it always waits its full five seconds even if confirm
            // closed the dialog earlier.
            public void run() {
                try {
                    Thread.sleep(5000);
                    // The isShowing check skips the dismiss when the dialog is already closed.
                    if(dialog.isShowing()) dialog.dismiss();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onError(int requestCode, SdkError error) {
    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {
    }
}
