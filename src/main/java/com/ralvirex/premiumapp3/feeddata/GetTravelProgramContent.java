/*
 * Models one travel program as Gson fills it from JSON, with nested types for its remaining
 * budgets, validation questions and answer modes. Each budget lookup searches remainingBudgets in
 * order for an allowance-type code from the constants 1 to 6. getBudget() collects the journey,
 * daily, weekly, monthly, yearly and total entries that carry a numeric amount and returns the
 * lowest. RemainingBudget maps its type code to a string resource for display. ValidationQuestion
 * holds a question with its answer mode, a mutable answer and a validity flag.
 */
package com.ralvirex.premiumapp3.feeddata;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class GetTravelProgramContent implements Serializable {
    /**
     * Allowance-type codes compared with RemainingBudget.getType(), so they must match the
     * AllowanceType numbers in the parsed data.
     */
    public static final int TOTAL_BUDGET = 1;
    public static final int YEARLY_BUDGET = 2;
    public static final int MONTHLY_BUDGET = 3;
    public static final int WEEKLY_BUDGET = 4;
    public static final int DAILY_BUDGET = 5;
    public static final int JOURNEY_BUDGET = 6;

    @SerializedName("AccountId")
    public long accountId;
    @SerializedName("AccountName")
    public String accountName;
    @SerializedName("CabExchangeIdentifier")
    public String cabExchangeIdentifier;
    @SerializedName("Description")
    public String description;

    @SerializedName("Id")
    public long id;
    @SerializedName("Name")
    public String name;
    /**
     * Can be null or empty when the data has no budgets, which is why every lookup below checks
     * both before looping.
     */
    @SerializedName("RemainingBudgets")
    public ArrayList<RemainingBudget> remainingBudgets;
    @SerializedName("RequireApproval")
    public boolean requireApproval;
    @SerializedName("RequireApprovalIfLimitSurpassed")
    public boolean requireApprovalIfLimitSurpassed;
    @SerializedName("StartDate")
    public String startDate;
    @SerializedName("EndDate")
    public String endDate;
    @SerializedName("TravelProgramId")
    public long travelProgramId;
    @SerializedName("ValidationQuestions")
    public ArrayList<ValidationQuestion> validationQuestions;

    public long getAccountId() {
        return accountId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public long getTravelProgramId() {
        return travelProgramId;
    }

    public ArrayList<ValidationQuestion> getValidationQuestions() {
        return validationQuestions;
    }

    /**
     * Compares all thirteen mapped fields; the two lists compare element by element, so the result
     * also depends on each question's mutable answer and valid state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GetTravelProgramContent that = (GetTravelProgramContent) o;
        return accountId == that.accountId &&
                id == that.id &&
                requireApproval == that.requireApproval &&
                requireApprovalIfLimitSurpassed == that.requireApprovalIfLimitSurpassed &&
                travelProgramId == that.travelProgramId &&
                Objects.equals(accountName, that.accountName) &&
                Objects.equals(cabExchangeIdentifier, that.cabExchangeIdentifier) &&
                Objects.equals(description, that.description) &&
                Objects.equals(name, that.name) &&
                Objects.equals(remainingBudgets, that.remainingBudgets) &&
                Objects.equals(validationQuestions, that.validationQuestions) &&
                Objects.equals(startDate, that.startDate) &&
                Objects.equals(endDate, that.endDate);
    }

    /**
     * Hashes the same thirteen fields as equals; a field added to one must be added to the other
     * so that equal objects hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(accountId, accountName, cabExchangeIdentifier, description, id, name, requireApproval, requireApprovalIfLimitSurpassed, travelProgramId, remainingBudgets, validationQuestions, startDate, endDate);
    }

    /**
     * Null and empty lists both give false.
     */
    public boolean hasValidationQuestions() {
        return validationQuestions != null && !validationQuestions.isEmpty();
    }

    private RemainingBudget getTotalBudget() {
        return getBudget(TOTAL_BUDGET);
    }

    private RemainingBudget getJourneyBudget() {
        return getBudget(JOURNEY_BUDGET);
    }

    private RemainingBudget getDailyBudget() {
        return getBudget(DAILY_BUDGET);
    }

    private RemainingBudget getWeeklyBudget() {
        return getBudget(WEEKLY_BUDGET);
    }

    private RemainingBudget getYearlyBudget() {
        return getBudget(YEARLY_BUDGET);
    }

    private RemainingBudget getMonthlyBudget() {
        return getBudget(MONTHLY_BUDGET);
    }

    /**
     * Returns the first entry whose type equals budgetType, so a later duplicate of that type is
     * never reached. Returns null when the list is null, empty or has no match. Each entry must be
     * non-null because getType() is called on it.
     */
    private RemainingBudget getBudget(int budgetType) {
        if (remainingBudgets != null && !remainingBudgets.isEmpty()) {
            for (RemainingBudget remainingBudget : remainingBudgets) {
                if (remainingBudget.getType() == budgetType) {
                    return remainingBudget;
                }
            }
        }

        return null;
    }

    private String getTotalBalance() {
        return getBalance(TOTAL_BUDGET);
    }

    private String getJourneyBalance() {
        return getBalance(JOURNEY_BUDGET);
    }

    private String getDailyBalance() {
        return getBalance(DAILY_BUDGET);
    }

    private String getWeeklyBalance() {
        return getBalance(WEEKLY_BUDGET);
    }

    private String getYearlyBalance() {
        return getBalance(YEARLY_BUDGET);
    }

    private String getMonthlyBalance() {
        return getBalance(MONTHLY_BUDGET);
    }

    /**
     * Uses the same search as getBudget(int) but returns the entry's formatted text from
     * getAmount(), not its numeric amount. Returns null when nothing matches or the match has no
     * formatted text.
     */
    private String getBalance(int budgetType) {
        if (remainingBudgets != null && !remainingBudgets.isEmpty()) {
            for (RemainingBudget remainingBudget : remainingBudgets) {
                if (remainingBudget.getType() == budgetType) {
                    return remainingBudget.getAmount();
                }
            }
        }

        return null;
    }

    /**
     * Checks the numeric amount of every entry whatever its type, so an entry that has only
     * formatted text does not count.
     */
    public boolean hasBalance() {
        if (remainingBudgets != null && !remainingBudgets.isEmpty()) {
            for (RemainingBudget remainingBudget : remainingBudgets) {
                if (remainingBudget.amount != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the entry with the smallest numeric amount among the six types, skipping types that
     * are absent or have a null amount; an entry whose code is outside 1 to 6 is never considered.
     * Each private getter repeats the search, up to three times per type.
     */
    public RemainingBudget getBudget() {
        ArrayList<RemainingBudget> budgets = new ArrayList<>();
        if (getJourneyBudget() != null && getJourneyBudget().amount != null) {
            budgets.add(getJourneyBudget());
        }

        if (getDailyBudget() != null && getDailyBudget().amount != null) {
            budgets.add(getDailyBudget());
        }

        if (getWeeklyBudget() != null && getWeeklyBudget().amount != null) {
            budgets.add(getWeeklyBudget());
        }

        if (getMonthlyBudget() != null && getMonthlyBudget().amount != null) {
            budgets.add(getMonthlyBudget());
        }

        if (getYearlyBudget() != null && getYearlyBudget().amount != null) {
            budgets.add(getYearlyBudget());
        }

        if (getTotalBudget() != null && getTotalBudget().amount != null) {
            budgets.add(getTotalBudget());
        }

        if (budgets.isEmpty()) {
            return null;
        }

        // Lowest remaining amount first
        Collections.sort(budgets, (first, second) -> Float.compare(first.amount, second.amount));
        // The filters above keep null amounts out of the sort, and Collections.sort is stable, so
        // on a tie the type added first wins. With journey 20.0, weekly 5.5 and total 5.5, weekly
        // is returned because it was added before total.
        return budgets.get(0);
    }

    /**
     * One remaining allowance: amount is the number used to compare budgets, amountFormatted is
     * the display text, and allowanceType is the code matched against the outer constants.
     */
    public static class RemainingBudget implements Serializable {
        /**
         * Boxed, so a missing value stays null; the outer class reads this private field directly
         * for its null checks and sorting.
         */
        @SerializedName("Amount")
        private Float amount;
        @SerializedName("AmountFormatted")
        public String amountFormatted;
        @SerializedName("AllowanceType")
        public int allowanceType;
        @SerializedName("Rides")
        public int rides;

        /**
         * Returns the formatted text, not the numeric amount.
         */
        public String getAmount() {
            return amountFormatted;
        }

        public int getType() {
            return allowanceType;
        }

        /**
         * Returns a string resource id for the label. Codes 1 to 5 each have their own string;
         * JOURNEY_BUDGET (6) and any unknown code fall through to the journey string.
         */
        public int getDisplayString() {
            switch (getType()) {
                case WEEKLY_BUDGET:
                    return R.string.remaining_balance_weekly;
                case MONTHLY_BUDGET:
                    return R.string.remaining_balance_monthly;
                case YEARLY_BUDGET:
                    return R.string.remaining_balance_yearly;
                case TOTAL_BUDGET:
                    return R.string.remaining_balance_total;
                case DAILY_BUDGET:
                    return R.string.remaining_balance_daily;
            }

            return R.string.remaining_balance_journey;
        }

        /**
         * Amounts compare through Objects.equals, so two entries with null amounts match; rides
         * and allowanceType must match as well.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RemainingBudget that = (RemainingBudget) o;
            return allowanceType == that.allowanceType &&
                    rides == that.rides &&
                    Objects.equals(amount, that.amount) &&
                    Objects.equals(amountFormatted, that.amountFormatted);
        }

        @Override
        public int hashCode() {
            return Objects.hash(allowanceType, amount, amountFormatted, rides);
        }
    }

    public enum AnswerMode {
        @SerializedName("1")
        FreeType,
        @SerializedName("2")
        Exact,
        @SerializedName("3")
        Select,
        @SerializedName("4")
        ExactHidden,
        @SerializedName("5")
        Regex
    }

    /**
     * answer and valid can change through their setters, and both feed equals and hashCode, so
     * changing either while the question sits in a hash-based collection breaks later lookups.
     */
    public static class ValidationQuestion implements Serializable {
        @SerializedName("Answer")
        public String answer;
        @SerializedName("AnswerMode")
        public AnswerMode answerMode;
        @SerializedName("Answers")
        public ArrayList<String> answers;
        @SerializedName("Id")
        public long id;
        @SerializedName("Question")
        public String question;
        @SerializedName("ValidationField")
        public long ValidationField;

        /**
         * Boxed, so besides true and false it can be null, which it is until setValid or parsed
         * data sets it.
         */
        private Boolean valid;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ValidationQuestion that = (ValidationQuestion) o;
            return id == that.id &&
                    ValidationField == that.ValidationField &&
                    Objects.equals(answer, that.answer) &&
                    answerMode == that.answerMode &&
                    Objects.equals(question, that.question) &&
                    Objects.equals(answers, that.answers) &&
                    Objects.equals(valid, that.valid);
        }

        @Override
        public int hashCode() {
            return Objects.hash(answer, answerMode, id, question, answers, ValidationField, valid);
        }

        public String getAnswer() {
            return answer;
        }

        public AnswerMode getAnswerMode() {
            return answerMode;
        }

        public Boolean getValid() {
            return valid;
        }

        public long getId() {
            return id;
        }

        public ArrayList<String> getAnswers() {
            return answers;
        }

        public String getQuestion() {
            return question;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setValid(Boolean valid) {
            this.valid = valid;
        }
    }
}
