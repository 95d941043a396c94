/*
 * Builds a reusable modal dialog from an inflated layout with a title, a content frame and up to
 * two buttons, and shows a centered message text by default. The constructor calls initDialog to
 * inflate the views and create the Dialog, then puts the message view in the content frame;
 * setContentView can later swap in any other view. Button listeners and visibility flags are kept
 * in fields, and the flags reach the buttons only when show runs, so the setters may be called in
 * any order before show. Each button dismisses the dialog unless a listener is supplied for it.
 */
package com.zenvotec.passenger.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.passenger.common.util.DensityUtil;
import com.zenvotec.passenger.meiya.R;

/**
* <p>标准通用对话框<br/>
*/
public class CommonDialog {
    // 对话框对象
    protected Dialog dialog = null;// 对话框
    /**
     * Set only in initDialog; the message view in the constructor converts its width against this
     * context.
     */
    protected Context context = null;// 上下文
    private View dialogView;
    private LinearLayout dialogLayout;// 对话框布局
    private TextView titleText = null;
    private FrameLayout containerLayout;// 内容布局
    private LinearLayout buttonsLayout;// 按钮所在布局
    private View dividerView;//分割线所在布局
    private Button positiveButton = null;// 确定按钮
    private Button negativeButton = null;// 取消按钮
    /**
     * Read only in updateButtonVisibility, so a change takes effect at the next show call.
     */
    private boolean positiveVisible = true;//确定按钮是否可见
    private boolean negativeVisible = true;//取消按钮是否可见

    /**
     * Checked by the back-key listener: while true, the back key dismisses a showing dialog.
     */
    private boolean cancelable = true;//是否可取消
    //左右按钮监听
    private OnClickListener positiveListener = null;
    private OnClickListener negativeListener = null;

    private TextView messageText;

    /**
     * Creates the dialog, then fills the content frame with a 16sp centered text view holding
     * message.
     */
    public CommonDialog(Context context, String message) {

        if (context != null) {
            initDialog(context);
        }

        TextView messageText = new TextView(context);
        // The width is fixed at 220 dp, passed through DensityUtil.dip2px with the context stored
        // by initDialog, so long messages wrap inside that width.
        messageText.setWidth(DensityUtil.dip2px(this.context, 220.0F));
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        messageText.setTextColor(context.getResources().getColor(R.color.text_color_tip));
        messageText.setText(message);
        setContentView(messageText);
        // Kept so setMessage can change the text later; if setContentView has replaced this view,
        // setMessage still updates it but the change is not on screen.
        this.messageText = messageText;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * 监听界面左右按钮点击
     */
    private OnClickListener dismissListener = new OnClickListener() {

        // Default action for both buttons, installed whenever a null listener is passed, so such a
        // button just closes the dialog.
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * 初始化对话框
     */
    protected void initDialog(Context context) {
        this.context = context;
        FrameLayout viewgroup = new FrameLayout(this.context);
        // Inflating with a root attaches the layout to that FrameLayout and returns the
        // FrameLayout itself, so dialogView is this wrapper and the views below are looked up
        // through it.
        dialogView = LayoutInflater.from(context).inflate(R.layout.base_common_dialog, viewgroup);
        // 对话框布局
        dialogLayout = (LinearLayout) dialogView.findViewById(R.id.llDialog);
        // 标题文字
        titleText = (TextView) dialogView.findViewById(R.id.tvDialogTitle);
        // 内容布局
        containerLayout = (FrameLayout) dialogView.findViewById(R.id.flDialogContainer);

        // 按钮所在布局
        buttonsLayout = (LinearLayout) dialogView.findViewById(R.id.llButtons);
        // 确定按钮
        positiveButton = (Button) buttonsLayout.findViewById(R.id.btPositive);
        // 取消按钮
        negativeButton = (Button) buttonsLayout.findViewById(R.id.btNegative);

        //两个按钮的分割线
        dividerView = dialogView.findViewById(R.id.vDividerH);

        // 取得焦点
        dialogView.requestFocusFromTouch();
        // 初始化对话框
        dialog = new Dialog(context, R.style.YX_Dialog);
        dialog.setContentView(dialogView);
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key dismisses only when cancelable is true and the dialog is up;
                // returning false still lets the Dialog's own key handling see the event.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (cancelable && CommonDialog.this.dialog.isShowing()) {
                        CommonDialog.this.dialog.dismiss();
                    }
                }
                return false;
            }
        });

        // 初始化配置按钮
        setPositiveListener(null);
        // Passing null installs dismissListener on both buttons and marks both visible, so a fresh
        // dialog has two buttons that simply close it.
        setNegativeListener(null);

    }

    /**
     * 更新按钮属性
     */
    private void updateButtonVisibility() {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the buttons row.
        if (positiveVisible){
            positiveButton.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (negativeVisible){
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    public void show(){
        if (dialog != null) {
            // The visibility flags are applied here, just before showing, because the setters only
            // record them.
            updateButtonVisibility();
            dialog.show();
        }
    }

    /**
     * 判断当前是否处于可见状态。
     *
     * @return 当前是否处于弹出状态。
     */
    public boolean isShowing() {
        // Returns false when no Dialog has been created.
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * 提示框消失。
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置标题内容
     */
    public void setTitle(String title) {
        // A null title is ignored and the current title text stays.
        if (title != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置对话框内容布局
     */
    public void setContentView(View view) {
        // The default params wrap the view and center it in the content frame.
        setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 设置内容布局参数
     */
    public void setContentView(View view, FrameLayout.LayoutParams params) {
        if (view != null) {
            containerLayout.removeAllViews();
            // A view can have only one parent and addView throws if it already has one, so it is
            // detached first; this lets a view be moved here from another layout.
            ViewGroup viewParent = (ViewGroup) view.getParent();
            if (viewParent != null) {
                viewParent.removeView(view);
            }
            containerLayout.removeAllViews();
            containerLayout.addView(view, params);
        }
    }

    /**
     * 设置对话框左右按钮是否可见
     */
    public void setButtonsVisible(boolean positiveVisible,boolean negativeVisible) {
        // A true flag also reinstalls the stored listener, which keeps it and marks the button
        // visible; a false flag hides the button at the next show.
        this.positiveVisible = positiveVisible;
        this.negativeVisible = negativeVisible;
        if (this.positiveVisible){
            setPositiveListener(positiveListener);
        }
        if (this.negativeVisible){
            setNegativeListener(negativeListener);
        }
    }


    /**
     * 设置确定按钮显示内容
     */
    public void setPositiveText(String positiveText) {
        positiveButton.setText(positiveText);
    }

    /**
     * 设置取消按钮显示内容
     */
    public void setNegativeText(String negativeText) {
        negativeButton.setText(negativeText);
    }

    /**
     * 设置对话框选中监听
     */
    public void setPositiveListener(OnClickListener listener) {
        // This also forces the button visible, so calling it after setButtonsVisible(false, ...)
        // shows the button again. A supplied listener replaces dismissListener, so it must dismiss
        // the dialog itself if the dialog should close.
        if (listener == null){
            listener = dismissListener;
        }
        if (positiveButton != null) {
            positiveListener = listener;
            positiveVisible = true;
            positiveButton.setOnClickListener(positiveListener);
        }
    }

    /**
     * 设置取消按钮监听
     */
    public void setNegativeListener(OnClickListener listener) {
        // Same rules as setPositiveListener: null means dismiss only, and the call marks the
        // button visible.
        if (listener == null){
            listener = dismissListener;
        }
        if (negativeButton != null) {
            negativeListener = listener;
            negativeVisible = true;
            negativeButton.setOnClickListener(negativeListener);
        }
    }
}
