/*
 * Shows a full-screen privacy policy overlay inside an activity's content view, with agree and
 * disagree buttons and a four-page image viewer for the policy text. show inflates the overlay
 * into the activity, wires the clickable views to onClick and opens the "setting" preferences.
 * onClick then records the choice, pages through pageImages or closes the overlay. The showing
 * flag ties show and dismiss together: dismiss does nothing unless show has run, and it removes
 * the overlay's root layout from the content view. The listener hears the outcome after the
 * overlay is removed.
 */
package com.zenvotec.passenger.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.passenger.meiya.R;

/**
 * Single shared instance: at most one policy overlay is attached at a time, and show() is ignored
 * while it is already showing on an activity that is still alive; the overlay goes with an
 * activity that is finished or destroyed.
 */
public class PrivacyPolicyPopWindow implements View.OnClickListener {
    /**
     * Created lazily by getInstance and never reset by this class, so fields carry over from one
     * show call to the next.
     */
    private static PrivacyPolicyPopWindow instance = null;

    private View rootView;



    private Context context;
    private ViewGroup parentView;
    /**
     * Shown in order by the paging buttons; pageIndex stays between 0 and length - 1 in every
     * onClick branch.
     */
    private int[] pageImages = {R.drawable.privacy_policy_1,
            R.drawable.privacy_policy_2,
            R.drawable.privacy_policy_3,
            R.drawable.privacy_policy_4,
    };
    private RelativeLayout parentLayout;
    private RelativeLayout policyLayout;
    private RelativeLayout contentLayout;
    private LinearLayout consentLayout;
    private TextView protocolText;
    private Button agreeButton;
    private Button disagreeButton;
    private Button lastPageButton;
    private Button nextPageButton;
    private Button backButton;
    private Button pageBackButton;
    private ImageView policyImage;
    private ImageView backgroundImage;
    private PrivacyPolicyListener listener;
    private ScrollView scrollView;

    public static PrivacyPolicyPopWindow getInstance() {
        if(instance == null){
            instance = new PrivacyPolicyPopWindow();
        }
        return instance;
    }

    /**
     * Index of the current page in pageImages; reset to 0 each time the protocol text is tapped.
     */
    private int pageIndex = 0;

    /**
     * context must be an Activity, since it is cast to one to reach its window. The early return
     * happens only while an overlay is already up on a live activity; when showing is false the &&
     * stops before this.context is cast, so the null context of the first call is never cast.
     */
    public void show(Context context,boolean consent, PrivacyPolicyListener listener) {
        if(showing && !((Activity) this.context).isFinishing() && !((Activity) this.context).isDestroyed()){
            return;
        }
        this.context = context;
        this.listener = listener;
        parentView = ((Activity) this.context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with the content view as root attaches the overlay on top of the activity's
        // own content and returns that content view, so the lookups below go through it.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.pop_privacy_policy, parentView);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        // Stretched to fill the content frame, so the overlay covers the whole content area.
        parentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        protocolText = (TextView) rootView.findViewById(R.id.tv_protocol);
        protocolText.setOnClickListener(this);
        agreeButton = (Button) rootView.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton = (Button) rootView.findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);
        policyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_privacy_policy);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_policy_content);
        policyImage = (ImageView) rootView.findViewById(R.id.img_policy_content);
        lastPageButton = (Button) rootView.findViewById(R.id.btn_last_page);
        lastPageButton.setOnClickListener(this);
        nextPageButton = (Button) rootView.findViewById(R.id.btn_next_page);
        nextPageButton.setOnClickListener(this);
        pageBackButton = (Button) rootView.findViewById(R.id.btn_page_back);
        pageBackButton.setOnClickListener(this);
        backgroundImage = (ImageView) rootView.findViewById(R.id.img_bg);
        // The background has no case in onClick; setting a listener makes it clickable, so taps on
        // it are consumed and don't reach the views below.
        backgroundImage.setOnClickListener(this);
        consentLayout = (LinearLayout) rootView.findViewById(R.id.ll_consent);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        // When consent is false, the agree and disagree row is hidden and a back button is shown
        // instead; that button only dismisses and writes no preference.
        if(!consent){
            consentLayout.setVisibility(View.GONE);
            backButton = (Button) rootView.findViewById(R.id.btn_back);
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);

        }

        // The editor is kept for onClick, which writes IS_AGREE_POLICY with commit, a synchronous
        // write to the "setting" preferences.
        preferences = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Set last, so dismiss can act and a repeated show is skipped.
        showing = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_agree:
                // Agree stores true, removes the overlay, then reports true.
                editor.putBoolean("IS_AGREE_POLICY", true).commit();
                dismiss();
                if(listener != null){
                    listener.onAgreeChanged(true);
                }
                break;
            case R.id.btn_disagree:
                // Disagree stores false, removes the overlay and reports false, then finishes the
                // hosting activity.
                editor.putBoolean("IS_AGREE_POLICY", false).commit();
                dismiss();
                if(listener != null){
                    listener.onAgreeChanged(false);
                }
                ((Activity)context).finish();
                break;
            case R.id.tv_protocol:
                // Opening the policy always starts at page 0, with previous disabled and grayed
                // and next enabled.
                pageIndex = 0;
                policyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                policyImage.setImageDrawable(context.getResources().getDrawable(pageImages[pageIndex]));
                lastPageButton.setEnabled(false);
                lastPageButton.setTextColor(context.getResources().getColor(R.color.text_color_tip));
                nextPageButton.setEnabled(true);
                nextPageButton.setTextColor(context.getResources().getColor(R.color.main_title_text));
                break;
            case R.id.btn_page_back:
                // pageIndex is left as is, but the next protocol tap resets it to 0.
                policyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_last_page:
                // Example: on page 1, previous shows page 0, re-enables next, scrolls to the top,
                // then disables previous because the first page is reached.
                if(pageIndex > 0){
                    pageIndex--;
                    policyImage.setImageDrawable(context.getResources().getDrawable(pageImages[pageIndex]));
                    nextPageButton.setEnabled(true);
                    nextPageButton.setTextColor(context.getResources().getColor(R.color.main_title_text));
                    scrollView.smoothScrollTo(0,0);
                    if(pageIndex == 0){
                        lastPageButton.setEnabled(false);
                        lastPageButton.setTextColor(context.getResources().getColor(R.color.title_devided));
                    }

                }
                break;
            case R.id.btn_next_page:
                // Example: with four images, moving on from page 2 gives index 3, which equals
                // length - 1, so next is disabled; previous is always re-enabled after moving
                // forward.
                if(pageIndex < pageImages.length - 1){
                    pageIndex++;
                    policyImage.setImageDrawable(context.getResources().getDrawable(pageImages[pageIndex]));
                    lastPageButton.setEnabled(true);
                    lastPageButton.setTextColor(context.getResources().getColor(R.color.main_title_text));
                    scrollView.smoothScrollTo(0,0);

                    if(pageIndex == pageImages.length - 1){
                        nextPageButton.setEnabled(false);
                        nextPageButton.setTextColor(context.getResources().getColor(R.color.title_devided));
                    }
                }
                break;
            case R.id.btn_back:
                dismiss();
                break;
            default:
                break;
        }

    }
    /**
     * Whether the overlay is attached; set by show and cleared by dismiss.
     */
    private boolean showing = false;
    public void dismiss() {
        // When nothing is shown, dismiss only logs and returns, so repeated calls do nothing.
        if(!showing){
            Log.d("PrivacyPolicyPopWindow", "dismiss: is not show");
            return;
        } else {
            Log.d("PrivacyPolicyPopWindow", "dismiss");
        }
        // Removes only the root layout that show added, leaving the activity's own content in
        // place.
        parentView.removeView(parentLayout);
        showing = false;
    }
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    public interface PrivacyPolicyListener {
        /**
         * 隐私政策同意结果回调
         */
        void onAgreeChanged(boolean agree);
    }
}
