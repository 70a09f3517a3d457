/*
 * View helpers for activities, layouts and dialogs: inflating a ViewStub on first use, reflective
 * tweaks to overscroll and to NumberPicker dividers, replacing fonts across a view tree, reading
 * and writing TextView text, toggling visibility, and detecting orientation. The numeric setters
 * go through Toolkit's formatters, so the device locale and the user's unit choice in UserManager
 * shape what appears, and a negative value means "leave the text as it is". Lookups by id cast
 * straight to TextView and use the result, so the id must exist under the given root and name a
 * TextView; getText is the exception and returns "" for a missing id. The reflective helpers
 * swallow their exceptions and leave the view unchanged.
 */
package com.braneren.toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.braneren.hydro.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIToolkit
    {
        /*
         *  USER INTERFACE TOOLS
         */
        public static View inflateStub(Activity activity, int viewId, int stubId)
            {
                View resultView = activity.findViewById(viewId);

                // A non-null view under viewId means the stub was already inflated, so that view
                // is reused.
                if (resultView == null)
                    {
                        ViewStub viewStub = (ViewStub) activity.findViewById(stubId);
                        // ViewStub.inflate removes the stub from its parent, so later calls find
                        // nothing under stubId. Repeat calls therefore depend on the inflated
                        // layout carrying viewId; otherwise viewStub is null here and this line
                        // throws NullPointerException.
                        resultView = viewStub.inflate();
                    }

                return resultView;
            }

        public static void disableOverScroll(View view)
            {
                try
                    {
                        // Looks up the public setOverScrollMode(int) method and the
                        // OVER_SCROLL_NEVER constant on the view's runtime class, then invokes the
                        // method with that constant. Any reflection failure leaves the view as it
                        // was.
                        Class viewClass = view.getClass();
                        Method method = viewClass.getMethod("setOverScrollMode", int.class);

                        if (method != null)
                            {
                                Field field = viewClass.getField("OVER_SCROLL_NEVER");
                                method.invoke(view, field.get(view));
                            }
                    }
                catch (Exception e)
                    {

                    }
            }

        public static void setFont(View v, Context context)
            {
                // Both typefaces are loaded from the app's assets on every call and then shared by
                // the whole recursive walk below.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

                setFont(v, font, bold);
            }

        /**
         * Walks the tree depth-first. A TextView, including subclasses such as Button or EditText,
         * gets the bold face if its current typeface is bold and the regular face otherwise. A
         * ViewGroup recurses into each child, and any other view is skipped.
         */
        private static void setFont(View v, Typeface font, Typeface bold)
            {
                if (v instanceof TextView)
                    {
                        TextView text = (TextView) v;

                        Typeface current = text.getTypeface();

                        // A view with no typeface set counts as regular.
                        if (current != null && current.isBold())
                            {
                                text.setTypeface(bold);
                            }
                        else
                            {
                                text.setTypeface(font);
                            }
                    }
                else if (v instanceof ViewGroup)
                    {
                        ViewGroup parent = (ViewGroup) v;
                        int childCount = parent.getChildCount();

                        for (int i = 0; i < childCount; i++)
                            {
                                View child = parent.getChildAt(i);
                                setFont(child, font, bold);
                            }
                    }
            }

        /*
         *   TextView Interaction Tools
         */
        public static String getText(View layout, int viewID)
            {
                // The cast throws ClassCastException if the id names a view that is not a
                // TextView, while a missing id yields "".
                TextView textView = (TextView) layout.findViewById(viewID);

                String textViewContents = "";

                if (textView != null)
                    {
                        CharSequence charSequence = textView.getText();
                        textViewContents = charSequence.toString();
                    }

                return textViewContents;
            }

        public static float getTextAsFloat(TextView fieldView)
            {
                CharSequence charSequence = fieldView.getText();
                String contents = charSequence.toString();

                // Empty and unparseable text both come out as 0, since 0 is the fail value passed
                // to safeFloatParse. "2,5" parses as 2.5.
                return ((!Toolkit.valueIsEmpty(contents)) ? Toolkit.safeFloatParse(contents, 0) : 0);
            }

        public static void setFormattedFloat(TextView textView, float value)
            {
                // Negative values leave the view's existing text alone, so the -1 fallback from
                // the parsers never shows.
                if (value >= 0.0F)
                    {
                        String formattedValue = Toolkit.getFormattedFloat(value);
                        textView.setText(formattedValue);
                    }
            }

        public static void setFormattedCapacity(TextView textView, float capacityValue)
            {
                // Same rule: only zero or positive capacities are written, formatted with the unit
                // currently set in UserManager.
                if (capacityValue >= 0.0F)
                    {
                        String formattedValue = Toolkit.getFormattedCapacity(capacityValue);
                        textView.setText(formattedValue);
                    }
            }

        public static void setFormattedCapacity(TextView textView, float capacityValue, boolean unitIsMl)
            {
                if (capacityValue >= 0.0F)
                    {
                        // The caller picks the unit here, and the UserManager setting is not read.
                        String formattedValue = Toolkit.getFormattedCapacity(capacityValue, unitIsMl);
                        textView.setText(formattedValue);
                    }
            }

        public static void setNotGone(View parentView, int viewId, boolean showView)
            {
                // A missing id gives null, and the overload below then throws
                // NullPointerException.
                View targetView = parentView.findViewById(viewId);

                setNotGone(targetView, showView);
            }

        public static void setNotGone(View targetView, boolean showView)
            {
                // GONE also frees the view's layout space, unlike setNotInvisible.
                targetView.setVisibility((showView) ? View.VISIBLE : View.GONE);
            }

        public static void setNotGone(Activity activity, int viewId, boolean showView)
            {
                View targetView = activity.findViewById(viewId);

                setNotGone(targetView, showView);
            }

        public static void setNotInvisible(View parentView, int viewId, boolean showView)
            {
                View targetView = parentView.findViewById(viewId);

                setNotInvisible(targetView, showView);
            }

        public static void setNotInvisible(View targetView, boolean showView)
            {
                // INVISIBLE hides the view but keeps its space in the layout.
                targetView.setVisibility((showView) ? View.VISIBLE : View.INVISIBLE);
            }

        public static void setText(View layout, int id, float value)
            {
                TextView textView = (TextView) layout.findViewById(id);

                // Values above -1 go to setFormattedFloat, which writes only when the value is at
                // least 0. So -1 or below clears the text, 0.5 shows "0.50", and a value in
                // between such as -0.5 leaves the current text unchanged.
                if (value > -1.0F)
                    {
                        setFormattedFloat(textView, value);
                    }
                else
                    {
                        textView.setText("");
                    }
            }

        public static void setText(View layout, int id, String value)
            {
                TextView textView = (TextView) layout.findViewById(id);
                textView.setText(value);
            }

        public static void setText(Activity activity, int viewID, String value)
            {
                TextView viewField = (TextView) activity.findViewById(viewID);
                viewField.setText(value);
            }

        public static void setTextRes(Activity activity, int viewID, int stringID)
            {
                TextView viewField = (TextView) activity.findViewById(viewID);
                // stringID is a string resource id, resolved by TextView.setText(int).
                viewField.setText(stringID);
            }

        public static void setTextRes(View layout, int viewId, int stringID)
            {
                TextView viewField = (TextView) layout.findViewById(viewId);
                viewField.setText(stringID);
            }

        /*
         *   NumberPicker Tools
         */
        public static void setPickerDividerColor(DialogFragment context, ViewGroup view)
            {
                // Walks the tree depth-first and restyles every NumberPicker it finds. Each
                // recursive call has its own catch, so a failure stops only the remaining siblings
                // at that level, and the parent's loop carries on.
                try
                    {
                        int len = view.getChildCount();

                        for (int i = 0; i < len; i++)
                            {
                                View v = view.getChildAt(i);

                                if (v instanceof NumberPicker)
                                    {
                                        adjustNumberPicker(context, (NumberPicker) v);
                                    }
                                else if (v instanceof ViewGroup)
                                    {
                                        setPickerDividerColor(context, (ViewGroup) v);
                                    }
                            }
                    }
                catch (Exception e)
                    {

                    }
            }

        private static void adjustNumberPicker(DialogFragment context, NumberPicker picker)
            {
                // Swaps the divider drawable through NumberPicker's declared field
                // mSelectionDivider, made accessible by reflection, for the app's picker_separator
                // drawable.
                final Field[] pickerFields = NumberPicker.class.getDeclaredFields();

                for (final Field pf : pickerFields)
                    {
                        if (pf.getName().equals("mSelectionDivider"))
                            {
                                pf.setAccessible(true);

                                try
                                    {
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.picker_separator);
                                        pf.set(picker, drawable);
                                    }
                                catch (Exception e)
                                    {

                                    }

                                // Only the first field with that name is changed before the loop
                                // stops. If no such field exists, the picker is left as it was.
                                break;
                            }
                    }
            }

        public static int getCurrentScreenOrientation(Activity activity)
            {
                int orientation;
                // Rotation is measured from the display's natural orientation, so it is combined
                // with the current width and height below to tell natural-portrait displays from
                // natural-landscape ones.
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                // True when the natural orientation is portrait. For example, a phone at
                // ROTATION_90 with width 1920 and height 1080 lands here and maps to
                // SCREEN_ORIENTATION_LANDSCAPE.
                if (
                        ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)
                   )
                    {
                        switch (rotation)
                            {
                                case Surface.ROTATION_0:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    break;
                                case Surface.ROTATION_90:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                    break;
                                case Surface.ROTATION_180:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                                    break;
                                case Surface.ROTATION_270:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                                    break;
                                default:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    break;
                            }
                    }
                else
                    {
                        // Natural-landscape displays land here with the mapping shifted a quarter
                        // turn, and so does any square display, since neither side is larger. A
                        // tablet at ROTATION_0 with 1280 x 800 pixels returns
                        // SCREEN_ORIENTATION_LANDSCAPE, and at ROTATION_90 it returns
                        // SCREEN_ORIENTATION_PORTRAIT.
                        switch (rotation)
                            {
                                case Surface.ROTATION_0:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                    break;
                                case Surface.ROTATION_90:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                    break;
                                case Surface.ROTATION_180:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                                    break;
                                case Surface.ROTATION_270:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                                    break;
                                default:
                                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                                    break;
                            }
                    }

                return orientation;
            }
    }
