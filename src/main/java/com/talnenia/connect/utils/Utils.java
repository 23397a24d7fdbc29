/*
 * Small app-wide helpers: toasts, wrapping plain text as an HTML page, validators, and starting an
 * activity with a Bundle. It also holds the current quiz id and attempt id, which QuizActivity
 * sets in that order when an attempt starts.
 */
package com.talnenia.connect.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

public class Utils {
    private final Context context;
    /**
     * Both ids start empty and stay empty until QuizActivity sets them.
     */
    private String currentAttemptId = "";
    private String currentQuizId = "";

    public Utils(Context context) {
        this.context = context;
    }

    public void showError(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void showMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The viewport meta tag makes the WebView lay out the text at device width instead of a
     * zoomed-out desktop width.
     */
    public String getHtmlString(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>"
                + "<body>" + body + "</body></html>";
    }

    public Typeface getRegularFont() {
        return Typeface.DEFAULT;
    }

    public String getCurrentAttemptId() {
        return currentAttemptId;
    }

    public void setCurrentAttemptId(String currentAttemptId) {
        this.currentAttemptId = currentAttemptId;
    }

    public String getCurrentQuizId() {
        return currentQuizId;
    }

    public void setCurrentQuizId(String currentQuizId) {
        this.currentQuizId = currentQuizId;
    }

    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isValidMobile(String phone) {
        // The whole string must be exactly ten digits starting with 6 to 9, so "9876543210"
        // passes, and a number with a "+91" prefix or spaces fails.
        return phone.matches("[6-9][0-9]{9}");
    }

    public void startNewActivity(Context from, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(from, cls);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }
}
