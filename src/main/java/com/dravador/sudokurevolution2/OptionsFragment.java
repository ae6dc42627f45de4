/*
 * Shows the options screen: a back button, five option checkboxes, a clear-all-data button and a
 * privacy policy button, all routed through one click handler. When the view is built, each
 * checkbox is set from an int stored under "OPTION_KEY_PREFIX" plus its index in the
 * "PREFERENCE_FILE_KEY" preferences, and each toggle writes 1 or 0 back to that same key. Clearing
 * data asks for confirmation, removes saved game keys for every listed puzzle type and level, then
 * shows a notice. Going back is handed to a Listener that the host sets through setListener.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class OptionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Number of option checkboxes read at startup; the loop in onCreateView maps indexes 0 to 4
     * onto checkBox1 to checkBox5, so raising it needs matching ids and switch cases.
     */
    public static int optionNum = 5;
    /**
     * Set in onCreateView and used by every handler for preferences, dialogs and assets, so those
     * handlers work only once the view has been created.
     */
    Activity rootAct;

    /**
     * Implemented by the host so the fragment can ask to be closed without knowing how it is
     * shown.
     */
    public interface Listener {
        public void onBackRequested();
    }

    /**
     * Stays null until setListener is called; the back button calls it directly.
     */
    Listener mListener = null;

    @Override
    public void onClick(View view) {
        // One handler serves every clickable view registered in onCreateView; the five checkboxes
        // share a case because checkboxOnClick works out the index from the id.
        switch (view.getId()) {
            case R.id.btnBack:
                mListener.onBackRequested();
                break;
            case R.id.checkBox1:
            case R.id.checkBox2:
            case R.id.checkBox3:
            case R.id.checkBox4:
            case R.id.checkBox5:
                checkboxOnClick(view);

                break;
            case R.id.btnClearAllData:
                btnClearAllOnClick();
                break;
            case R.id.btnPrivacyPolicy:
                openPrivacyPolicyUrl();
                break;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public OptionsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_options_fragment, container, false);
        rootAct = getActivity();

        //buttons
        int[] buttonIds = new int[]{R.id.btnBack, R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.btnClearAllData, R.id.btnPrivacyPolicy};
        for (int id : buttonIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Only these three get the StateDrawable effect, and only if the found view is a Button;
        // the checkboxes get click handling only.
        buttonIds = new int[]{R.id.btnBack, R.id.btnClearAllData, R.id.btnPrivacyPolicy};
        for (int id : buttonIds) {
            View v = rootView.findViewById(id);
            if (v instanceof Button) {
                StateDrawable.buttonEffect(v);
            }
        }
        Typeface tf = Typeface.createFromAsset(rootAct.getAssets(), "fonts/Arial Rounded Bold.ttf");
        ((TextView) rootView.findViewById(R.id.tvTitle)).setTypeface(tf);

        // The same file name and key prefix are used in checkboxOnClick, so reads here see what
        // toggles wrote.
        SharedPreferences sharedPref = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String optionKey;
        long optionValue;
        CheckBox checkBox = null;
        for (int idx = 0; idx < optionNum; idx++) {
            optionKey = "OPTION_KEY_PREFIX" + idx;
            // A missing key reads as 0, so an option never saved starts unchecked.
            optionValue = sharedPref.getInt(optionKey, 0);
            int id = R.id.checkBox1;
            switch (idx) {
                case 0:
                    id = R.id.checkBox1;
                    break;
                case 1:
                    id = R.id.checkBox2;
                    break;
                case 2:
                    id = R.id.checkBox3;
                    break;
                case 3:
                    id = R.id.checkBox4;
                    break;
                case 4:
                    id = R.id.checkBox5;
                    break;
                default:
                    break;
            }
            // The id for each index must match the mapping in checkboxOnClick; for example index 2
            // is checkBox3 in both.
            checkBox = (CheckBox) rootView.findViewById(id);
            // Only a stored value of exactly 1 checks the box; any other number leaves it
            // unchecked.
            checkBox.setChecked(optionValue == 1);
            System.out.println("optionKey: " + optionKey + ", optionValue: " + optionValue);
        }

        return rootView;
    }

    /**
     * The wipe runs only from the OK button; Cancel has an empty handler and just closes the
     * dialog.
     */
    public void btnClearAllOnClick() {
        AlertDialog alertDialog = new AlertDialog.Builder(rootAct).create();
        alertDialog.setTitle(getString(R.string.clear_all_qn));
        alertDialog.setMessage(getString(R.string.clear_all_msg));
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                clearAllData();
            }
        });
        alertDialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Android toggles a checkbox before calling its click listener, so isChecked here is already
     * the new state. An id outside the five cases falls back to index 0.
     */
    public void checkboxOnClick(View v) {
        int id = v.getId();
        CheckBox checkBox = (CheckBox) v;
        int idx = 0;
        switch (id) {
            case R.id.checkBox1:
                break;
            case R.id.checkBox2:
                idx = 1;
                break;
            case R.id.checkBox3:
                idx = 2;
                break;
            case R.id.checkBox4:
                idx = 3;
                break;
            case R.id.checkBox5:
                idx = 4;
                break;
            default:
                break;
        }
        SharedPreferences sharedPref = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String optionKey = "OPTION_KEY_PREFIX" + idx;
        editor.putInt(optionKey, (checkBox.isChecked() ? 1 : 0));
        System.out.println("new optionKey: " + optionKey + ", optionValue: " + (checkBox.isChecked() ? 1 : 0));
        // apply writes in the background, so the value is visible to later reads in this process
        // right away.
        editor.apply();
    }

    /**
     * For each of the seven types it removes six per-level keys built as type string plus level id
     * plus suffix, for example "con12KEY_GAME_TIME_SUFFIX". Levels run 0 to 199 for normal and
     * anti-diagonal and 0 to 207 for the other five, so 2×200 + 5×208 = 1440 levels and 8640
     * removals, plus two global keys. The option keys are not touched, so checkbox settings
     * survive.
     */
    public void clearAllData() {

        SharedPreferences sharedPref = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Puzzle.PuzzleType[] clearTypes = {Puzzle.PuzzleType.kTypeNormal, Puzzle.PuzzleType.kTypeAntiDiagonal, Puzzle.PuzzleType.kTypeConsecutive, Puzzle.PuzzleType.kTypeNonConsecutive, Puzzle.PuzzleType.kTypeArgyle, Puzzle.PuzzleType.kTypeAntiKing, Puzzle.PuzzleType.kTypeAntiKnight};

        for (Puzzle.PuzzleType type : clearTypes) {
            String typeStr = Puzzle.stringFromPuzzleType(type);
            // These counts must match the level ranges used when games are saved, or keys above
            // the limit stay behind.
            int totalLvId = type == Puzzle.PuzzleType.kTypeNormal || type == Puzzle.PuzzleType.kTypeAntiDiagonal ? 200 : 208;
            for (int lvId = 0; lvId < totalLvId; lvId++) {

                String key = typeStr + lvId + "KEY_GAME_PLAYING_SUFFIX";
                editor.remove(key);
                key = typeStr + lvId + "KEY_GAME_FINISHED_SUFFIX";
                editor.remove(key);
                key = typeStr + lvId + "KEY_GAME_BEST_TIME_SUFFIX";
                editor.remove(key);
                key = typeStr + lvId + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX";
                editor.remove(key);
                key = typeStr + lvId + "KEY_BOARD_MEMO_NUMBERS_SUFFIX";
                editor.remove(key);
                key = typeStr + lvId + "KEY_GAME_TIME_SUFFIX";
                editor.remove(key);

            }
        }
        editor.remove("KEY_LAST_PLAYED_GAME");
        editor.remove("KEY_HAS_UNFINISHED_GAME");
        // All removals are committed together in one apply call, after the loop.
        editor.apply();

        // Shown right away as a notice; its OK handler is empty and only closes it.
        AlertDialog dialog = new AlertDialog.Builder(rootAct).create();
        dialog.setTitle(getString(R.string.Alert));
        dialog.setMessage(getString(R.string.clear_all_confirm));
        dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {

            }
        });

        dialog.show();
    }

    public void openPrivacyPolicyUrl() {
        String url = "http://studio.example/privacy-policy/";
        // ACTION_VIEW with an http Uri lets the system open the page in a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}
