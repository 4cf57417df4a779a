/*
 * Shows a fixed set of emoji as an eight-column grid and writes a tapped one into an EditText.
 * initSmileView must be called first: it binds the text box, turns each code point into a String,
 * and installs the adapter and the tap handler. Until then the grid has no adapter, and insert
 * does nothing while no box is bound. A tap reads the String back from the adapter at that
 * position and replaces the box's selected range with it.
 */
package com.m.seek.android.views.faceview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The emoji panel under a text box: a grid of emoji; a tap puts the emoji into the bound box at
 * its cursor, replacing any selection.
 */
public class ListFaceView extends GridView {

    /**
     * Inserts a face into a text box: resId is its image, name its text.
     */
    public interface FaceAdapter {
        void doAction(int resId, String name);
    }

    /**
     * Unicode code points rather than chars. Values above 0xFFFF need a surrogate pair, which
     * Character.toChars produces.
     */
    private static final int[] FACES = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F60E, 0x1F60F, 0x1F612, 0x1F614, 0x1F61E, 0x1F622,
            0x1F62D, 0x1F620, 0x1F621, 0x1F631, 0x1F633, 0x1F634, 0x1F637, 0x1F44D, 0x1F44E, 0x1F44F,
            0x1F64F, 0x1F4AA, 0x1F389, 0x1F381, 0x2764, 0x1F494, 0x1F339, 0x1F31E, 0x1F319, 0x2B50};

    private EditText mEditText;

    public ListFaceView(Context context) {
        this(context, null);
    }

    public ListFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
        setGravity(Gravity.CENTER);
    }

    /**
     * Can be called again to bind another box; each call installs a fresh adapter and tap
     * listener.
     */
    public void initSmileView(EditText editText) {
        mEditText = editText;
        String[] faces = new String[FACES.length];
        for (int i = 0; i < FACES.length; i++) {
            faces[i] = new String(Character.toChars(FACES[i]));
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, faces) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the platform one-line list item, then centres it and enlarges it to 24 sp
                // so each emoji fills its cell.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return view;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert((String) parent.getItemAtPosition(position));
            }
        });
    }

    private void insert(String face) {
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        // getSelectionStart and getSelectionEnd return -1 when the box has no cursor, so clamping
        // to 0 puts the emoji at the start.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // A backwards selection can have start after end, for example start 7 and end 3. min and
        // max turn that into replace(3, 7), and an equal pair just inserts at the cursor.
        text.replace(Math.min(start, end), Math.max(start, end), face);
    }
}
