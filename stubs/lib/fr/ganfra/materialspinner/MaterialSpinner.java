// Stand-in for fr.ganfra MaterialSpinner (not served): a Spinner whose hint is item 0 and the selected item until a real one is chosen; the listener gets position-1; error and floating label are drawn as small text.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends AppCompatSpinner {

    /** Tag of the views made for the hint row, so they are never handed to the wrapped adapter. */
    private static final Object HINT_TAG = new Object();

    private CharSequence mHint;
    private CharSequence mFloatingLabelText;
    private CharSequence mError;
    private HintAdapter mHintAdapter;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name, so this does not depend on the app's R (app:ms_hint, text or @string).
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("ms_hint".equals(attrs.getAttributeName(i))) {
                int res = attrs.getAttributeResourceValue(i, 0);
                mHint = res != 0 ? context.getText(res) : attrs.getAttributeValue(i);
            }
        }
        mLabelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // Room for the floating label above and the error below.
        int labelHeight = (int) Math.ceil(mLabelPaint.getFontSpacing());
        setPadding(getPaddingLeft(), getPaddingTop() + labelHeight, getPaddingRight(), getPaddingBottom() + labelHeight);
        setWillNotDraw(false);
        // The hint is there, and selected, before the caller sets an adapter.
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item));
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        if (mHintAdapter != null) {
            mHintAdapter.notifyDataSetChanged();
        }
    }

    public CharSequence getHint() {
        return mHint;
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        mFloatingLabelText = floatingLabelText;
        invalidate();
    }

    public void setError(CharSequence error) {
        mError = error;
        invalidate();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (mHintAdapter != null) {
            mHintAdapter.detach();
        }
        mHintAdapter = new HintAdapter(adapter);
        super.setAdapter(mHintAdapter);
    }

    @Override
    public void setSelection(int position) {
        // Choosing a real item answers the error.
        if (position > 0) {
            mError = null;
        }
        super.setSelection(position);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The label appears without animation once a real item is chosen, and the label and error
        // use fixed gray and red; the library also draws an underline, animates the label and
        // reads its colors from attributes.
        if (mFloatingLabelText != null && getSelectedItemPosition() > 0) {
            mLabelPaint.setColor(Color.GRAY);
            canvas.drawText(mFloatingLabelText, 0, mFloatingLabelText.length(), getPaddingLeft(), -mLabelPaint.ascent(), mLabelPaint);
        }
        if (mError != null) {
            mLabelPaint.setColor(Color.RED);
            canvas.drawText(mError, 0, mError.length(), getPaddingLeft(), getHeight() - mLabelPaint.descent(), mLabelPaint);
        }
    }

    /** Puts the hint in front of the caller's items and passes on the caller's data changes. */
    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HintAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void detach() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? mHint : mAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return makeView(position, convertView, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return makeView(position, convertView, parent, true);
        }

        private View makeView(int position, View convertView, ViewGroup parent, boolean dropDown) {
            if (convertView != null && convertView.getTag() == HINT_TAG) {
                convertView = null;
            }
            if (position > 0) {
                return dropDown ? mAdapter.getDropDownView(position - 1, convertView, parent)
                                : mAdapter.getView(position - 1, convertView, parent);
            }
            TextView hint = (TextView) LayoutInflater.from(getContext()).inflate(
                    dropDown ? android.R.layout.simple_spinner_dropdown_item : android.R.layout.simple_spinner_item, parent, false);
            hint.setText(mHint);
            hint.setTextColor(hint.getCurrentHintTextColor());
            hint.setTag(HINT_TAG);
            return hint;
        }
    }
}
