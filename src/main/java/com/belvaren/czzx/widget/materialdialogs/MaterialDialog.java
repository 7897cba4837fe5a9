/*
 * Builds an AppCompat alert dialog from Builder settings. The constructor lays out the message and
 * an optional progress bar, adds the two buttons, and then lets a custom layout or an item list
 * take the message's place. Builder.show constructs and displays at once, while build only
 * constructs. The layout is fixed at construction; afterwards setContent only changes the message
 * text.
 */
package com.belvaren.czzx.widget.materialdialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's dialog, set up through its Builder: a message, optionally with a progress bar in the
 * theme colour. Built on the AppCompat AlertDialog.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        setCancelable(builder.cancelable);
        Context context = builder.context;
        // 24 dp in pixels; for example, at density 3 the body gets 72 px of padding on each side,
        // and the spinner's gap to the message is the same.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(context);
        // A horizontal bar is used whenever the bar is determinate or a horizontal indeterminate
        // style was asked for; only an indeterminate bar without that request becomes a spinner.
        boolean horizontal = builder.horizontalProgress || !builder.indeterminate;
        // A horizontal bar goes under the message, so the body stacks vertically; a spinner sits
        // left of the message, so the body is a row.
        body.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setPadding(pad, pad, pad, pad);
        TextView content = new TextView(context);
        content.setText(builder.content);
        // Kept so setContent can change the text after the dialog is built.
        contentView = content;
        if (builder.regularFont != null) {
            content.setTypeface(builder.regularFont);
        }
        if (builder.showProgress) {
            // The three-argument constructor with progressBarStyleHorizontal gives a flat bar; the
            // one-argument constructor gives the default circular spinner.
            ProgressBar bar = horizontal
                    ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(context);
            bar.setIndeterminate(builder.indeterminate);
            // Max applies only to determinate bars; for example, progress(false, 100) gives a
            // horizontal bar with max 100.
            if (!builder.indeterminate) {
                bar.setMax(builder.progressMax);
            }
            // 0 means no colour was given and leaves the theme tint in place; otherwise one tint
            // covers both the spinning and the filling drawables.
            if (builder.widgetColor != 0) {
                ColorStateList tint = ColorStateList.valueOf(builder.widgetColor);
                bar.setIndeterminateTintList(tint);
                bar.setProgressTintList(tint);
            }
            if (horizontal) {
                body.addView(content);
                // The bar spans the full width under the message.
                body.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                body.addView(bar);
                // Left padding separates the message from the spinner beside it.
                content.setPadding(pad, 0, 0, 0);
                body.addView(content);
            }
        } else {
            body.addView(content);
        }
        // The message body is set first, so setCustomContent can replace it with a custom layout
        // or an item list, because the last setView wins.
        setView(body);
        addButtons(builder);
        setCustomContent(builder);
    }

    /** Collects the dialog's settings; show() builds the dialog and shows it. */
    public static class Builder {
        protected final Context context;
        protected CharSequence content;
        /**
         * Dialogs can be dismissed by back or an outside tap unless cancelable(false) is called.
         */
        protected boolean cancelable = true;
        protected int widgetColor;
        protected boolean showProgress;
        protected boolean indeterminate;
        protected int progressMax;
        protected boolean horizontalProgress;
        protected Typeface regularFont;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The colour of the dialog's widgets (its progress bar). */
        public Builder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        /** Adds a progress bar: spinning when indeterminate, else filling up to max. */
        public Builder progress(boolean indeterminate, int max) {
            this.showProgress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        /**
         * With true, an indeterminate progress bar is a horizontal bar instead of a spinner. A
         * determinate one is always a horizontal bar.
         */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            this.horizontalProgress = horizontal;
            return this;
        }

        /**
         * Fonts for the title and buttons (medium) and for the message (regular). This dialog has
         * only a message, so only the regular font is used.
         */
        public Builder typeface(Typeface medium, Typeface regular) {
            this.regularFont = regular;
            return this;
        }

        /**
         * Unlike build, this constructs and displays in one step; a custom view still appears,
         * because the constructor places it.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }

        /**
         * A button is added only when its text is non-null.
         */
        protected CharSequence positiveText, negativeText;
        /**
         * 0 keeps the theme's button colour.
         */
        protected int positiveColor, negativeColor;
        protected SingleButtonCallback onPositive, onNegative;

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        /** Called when the positive button is pressed; the dialog then closes. */
        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        /** Called when the negative button is pressed; the dialog then closes. */
        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        protected android.view.View customView;
        protected CharSequence[] items;
        protected ListCallback listCallback;

        /** The dialog shows this layout instead of the message. */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            // Inflated right away with no parent, so the root's layout parameters are not applied
            // from any parent.
            this.customView = android.view.LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        /** The dialog shows these items to choose from instead of the message. */
        public Builder items(CharSequence... items) {
            // The array is kept as given; the list callback receives the text found at the chosen
            // index.
            this.items = items;
            return this;
        }

        /** Told which item was chosen; the dialog then closes. */
        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /** Builds the dialog without showing it. */
        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(this);
            if (customView != null) {
                dialog.customView = customView;
                dialog.setView(customView);
            }
            return dialog;
        }
    }

    /** What a button press does. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /** The positive and negative buttons the builder names, in their colours. */
    private void addButtons(Builder builder) {
        if (builder.positiveText != null) {
            // AlertDialog dismisses itself after any of its buttons is clicked, so the callback
            // runs as the dialog closes; with no callback the button just closes it.
            setButton(BUTTON_POSITIVE, builder.positiveText, (d, w) -> {
                if (builder.onPositive != null) {
                    builder.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (d, w) -> {
                if (builder.onNegative != null) {
                    builder.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
        // Colours are applied on show because AlertDialog creates its button views only then;
        // before that, getButton returns null.
        setOnShowListener(d -> {
            if (builder.positiveColor != 0 && getButton(BUTTON_POSITIVE) != null) {
                getButton(BUTTON_POSITIVE).setTextColor(builder.positiveColor);
            }
            if (builder.negativeColor != 0 && getButton(BUTTON_NEGATIVE) != null) {
                getButton(BUTTON_NEGATIVE).setTextColor(builder.negativeColor);
            }
        });
    }

    private TextView contentView;

    /**
     * Changes the message.
     */
    public void setContent(CharSequence content) {
        // Changes the message view built in the constructor; if a custom layout or item list
        // replaced it, the change is not visible.
        contentView.setText(content);
    }

    /**
     * Shows the dialog again over activity, unless it is finishing.
     */
    public void show(android.app.Activity activity) {
        // Skips showing over a finishing activity, whose window can no longer host a dialog.
        if (!activity.isFinishing()) {
            show();
        }
    }

    /** Hears which item of an items dialog was chosen. */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, android.view.View itemView, int which, CharSequence text);
    }

    private android.view.View customView;

    /** The layout that the Builder's customView gave, null when none. */
    public android.view.View getCustomView() {
        return customView;
    }

    /** Puts the Builder's layout or its item list in place of the message. */
    private void setCustomContent(final Builder builder) {
        customView = builder.customView;
        // A custom layout takes precedence; the item list is built only when no layout was given.
        if (customView != null) {
            setView(customView);
        } else if (builder.items != null) {
            android.widget.ListView list = new android.widget.ListView(builder.context);
            list.setAdapter(new android.widget.ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_1, builder.items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                // Dismisses before notifying, so the callback sees a closed dialog and may open
                // another.
                dismiss();
                if (builder.listCallback != null) {
                    // Passes the tapped row's view, its position and the item text at that
                    // position; for example, items("A", "B") and a tap on the second row give
                    // which 1 and text "B".
                    builder.listCallback.onSelection(this, view, position, builder.items[position]);
                }
            });
            setView(list);
        }
    }
}
