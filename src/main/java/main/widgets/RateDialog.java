/*
 * A two-button dialog that walks the user through a short question flow and reports the result
 * through RateDialogCallback. Each click in onClick raises currentStep and records the pressed
 * button in clickType, then showNextStepData reacts. The second step changes the texts according
 * to the first choice. The third step calls the callback and dismisses. isFeedback carries the
 * first choice over to the third step, and the callback has to be set before the second click for
 * any result to be reported.
 */
package main.widgets;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import main.R;

public class RateDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Starts at 1, so the first click leads to step 2; steps above 3 are not handled.
     */
    private int currentStep = 1;
    private boolean isFeedback = false;
    private Button optionA, optionB;
    private TextView title, subTitle;
    private RateDialogCallback rateDialogCallback;
    private ClickType clickType;

    @Override
    public void onActivityCreated(Bundle arg0)
    {
        super.onActivityCreated(arg0);
        //this block will give the animation to dialog
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_WindowSlideUpDown;  //style id
    }


    public static RateDialog newInstance() {
        return new RateDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rate, container, false);

        initViews(rootView);
        setListeners();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is applied again here, once the dialog window exists: full width and a third of
        // the display height.
        trySetWH();
    }

    private void initViews(View rootView) {
        optionA = (Button) rootView.findViewById(R.id.optionA);
        optionB = (Button) rootView.findViewById(R.id.optionB);
        title = (TextView) rootView.findViewById(R.id.title);
        subTitle = (TextView) rootView.findViewById(R.id.subTitle);

        trySetWH();
    }


    private void setListeners() {
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
    }

    private void increaseStep() {
        currentStep++;
    }

    private void changeTextDisplayed(String titleText, String optionAText, String optionBText) {
        title.setText(titleText);
        optionA.setText(optionAText);
        optionB.setText(optionBText);
    }

    /**
     * Option A leads to the feedback wording and sets isFeedback; option B leads to the rating
     * wording. Both show the subtitle and reuse the same two button labels.
     */
    private void showStep2Data() {
        if (clickType == ClickType.A) {
            changeTextDisplayed(getString(R.string.give_feedback), getString(R.string.feedback_cancel_option), getString(R.string.confirm_feedback));
            isFeedback = true;
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(R.string.give_feedback_sub);
        }
        else if (clickType == ClickType.B) {
            changeTextDisplayed(getString(R.string.give_rating), getString(R.string.feedback_cancel_option), getString(R.string.confirm_feedback));
            subTitle.setText(R.string.give_rating_subtext);
            subTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Option A at this step always means cancel. Option B calls onReview after the feedback path
     * and onRate after the rating path. For example, B then B gives onRate, and A then A gives
     * onCancel.
     */
    private void showStep3Data() {
        if (rateDialogCallback == null) {
            dismiss();
            return;
        }
        if (clickType == ClickType.A) {
            rateDialogCallback.onCancel();
        } else if (clickType == ClickType.B) {
            if (isFeedback)
                rateDialogCallback.onReview();
            else
                rateDialogCallback.onRate();
        }
        dismiss();
        // Drops the reference to the caller once the result has been delivered.
        rateDialogCallback = null;
    }

    private void showNextStepData() {
        switch (currentStep) {
            case 2:
                showStep2Data();
                break;
            case 3:
                showStep3Data();
                break;
        }
    }

    public void setRateDialogCallback(RateDialogCallback rateDialogCallback) {
        this.rateDialogCallback = rateDialogCallback;
    }

    @Override
    public void onClick(View v) {
        // The step is raised before clickType is set, so showNextStepData sees the new step
        // together with the button just pressed.
        int id = v.getId();
        increaseStep();

        if (id == R.id.optionA)
            clickType = ClickType.A;
        else if (id == R.id.optionB)
            clickType = ClickType.B;

        showNextStepData();
    }

    /**
     * For example, a 1920 px display gives a height of 640 px. If reading the metrics throws, the
     * exception is ignored and the height comes from the DisplayMetrics as constructed.
     */
    void trySetWH() {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {

        }

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, metrics.heightPixels / 3);
    }

    public interface RateDialogCallback {
        void onCancel();
        void onReview();
        void onRate();
    }

    private enum ClickType {
        A, B;
    }
}
