/*
 * EditText that reports a commit to its TextUpdater when editing ends. That happens on an editor
 * action (except a plain Enter in a multi-line box), on losing focus, or on releasing Back before
 * the input method sees it. It registers itself as its own editor-action listener and forwards to
 * any listener a caller sets first; that listener's result is returned but never stops the commit.
 * One edit can commit more than once, e.g. Done and then losing focus.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextPlus extends EditText implements TextView.OnEditorActionListener
{
    private TextUpdater commitListener;
    private TextView.OnEditorActionListener actionListener;

    public EditTextPlus(Context context)
    {
        super(context);
        // super is used because the override below only stores the listener.
        super.setOnEditorActionListener(this);
    }

    public EditTextPlus(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        super.setOnEditorActionListener(this);
    }

    public EditTextPlus(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        super.setOnEditorActionListener(this);
    }

    private void commit()
    {
        if (this.commitListener != null)
            this.commitListener.updateText(this);
    }

    /**
     * Compares relative to first, or to second when first is 0, with tolerance 1e-5. Example: 100
     * and 100.0005 give 5e-6, so false; 0 and 1e-9 give 1, so true; any NaN returns true.
     */
    public static boolean isDifferent(double first, double second)
    {
        double diff = first-second;
        if (diff == 0.0) return false;
        double relDiff;
        boolean same;
        if (first != 0)
            relDiff =Math.abs(diff/first);
        else if (second != 0)
            relDiff = Math.abs(diff/second);
        else
            return false;
        same = relDiff < 0.00001;
        return !same;
    }

    public final void setCommitListener(TextUpdater listener)
    {
        this.commitListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event)
    {
        boolean result;
        if (this.actionListener != null)
            result = this.actionListener.onEditorAction(view, action, event);
        else
            result = false;
        // IME_NULL is what a hardware Enter key reports.
        boolean enterKey = (action == EditorInfo.IME_NULL);
        boolean multiline = ((this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        if (!(enterKey && multiline)) //a plain return in a multi-line box does not commit
            this.commit();
        return result;
    }

    @Override
    protected void onFocusChanged (boolean focused, int direction, Rect previouslyFocusedRect)
    {
        if (!focused)
            this.commit();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            this.commit();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener)
    {
        this.actionListener = listener;
    }

}
