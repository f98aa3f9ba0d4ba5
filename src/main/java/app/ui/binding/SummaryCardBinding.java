/*
 * Holds a RelativeLayout screen's question container, confirm card, scroll view, three text views
 * and a cover view in final fields; there is no bind here, so the caller looks up the views and
 * passes them in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class SummaryCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout questions;

  @NonNull
  public final MaterialCardView travelProgramConfirm;

  @NonNull
  public final ScrollView travelProgramQuestions;

  @NonNull
  public final TextView txtTravelProgramQuestionsBudgetText;

  @NonNull
  public final TextView txtTravelProgramQuestionsDescriptionText;

  @NonNull
  public final TextView txtTravelProgramQuestionsTitleText;

  /**
   * whiteCover is typed as a plain View, so only the base View API is available through it without
   * a cast.
   */
  @NonNull
  public final View whiteCover;

  public SummaryCardBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout questions, @NonNull MaterialCardView travelProgramConfirm, @NonNull ScrollView travelProgramQuestions, @NonNull TextView txtTravelProgramQuestionsBudgetText, @NonNull TextView txtTravelProgramQuestionsDescriptionText, @NonNull TextView txtTravelProgramQuestionsTitleText, @NonNull View whiteCover) {
    this.rootView = rootView;
    this.questions = questions;
    this.travelProgramConfirm = travelProgramConfirm;
    this.travelProgramQuestions = travelProgramQuestions;
    this.txtTravelProgramQuestionsBudgetText = txtTravelProgramQuestionsBudgetText;
    this.txtTravelProgramQuestionsDescriptionText = txtTravelProgramQuestionsDescriptionText;
    this.txtTravelProgramQuestionsTitleText = txtTravelProgramQuestionsTitleText;
    this.whiteCover = whiteCover;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
