/*
 * Runs one 9x9 sudoku game screen for a chosen level and variant. It builds the board from a
 * puzzle string, handles taps on cells and control buttons, and keeps the entered numbers, pencil
 * memos and elapsed time in SharedPreferences so a game can be resumed. The game state lives in
 * parallel 9x9 arrays (grids, memoGrids, answerGrids, changable, region). Each cell is drawn as
 * tagged child views of the mainBoard layout, which later code finds again by tag. Each number or
 * memo change made through addNumber, clearBoard, the hint, the clear-all-memo dialog or
 * restartOnClick ends in saveBoard, which persists the board and appends a snapshot to the bounded
 * undo list that undo and redo walk through. Variant rules change which neighbour cells are
 * highlighted, which memos are pruned and which digits a hint allows; a once-a-second Timer counts
 * play time, and a full match with the answer stores the result and opens a win screen.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MainGameFragment extends Fragment implements View.OnClickListener {

    /**
     * Intent extra keys that checkForWinning passes to WinDialogActivity: the finish time
     * formatted as mm:ss, and whether this run counts as a new best time.
     */
    public static final String EXTRA_MESSAGE = "com.example.sudoku.revolution.MESSAGE";
    public static final String EXTRA_IS_NEW_RECORD = "com.example.sudoku.revolution.IS_NEW_RECORD";

    //AdMob
    private AdView adView;
    /**
     * Both ad objects are created in onCreateView only when the purchase flag in preferences is
     * not 1; otherwise they stay null and onStart skips the interstitial under the same flag.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Level index read from the host MainActivity. It is joined with the puzzle type name to form
     * every per-level preference key, for example name + id + "KEY_GAME_TIME_SUFFIX".
     */
    int chosenLevelId;

    Puzzle.PuzzleType puzzleType;

    boolean[] isNumberEnabled; // Disable a number is there are 9 of it on board.

    View baseView;
    /**
     * gap is the pixel spacing between cells and gridWidth the side of one cell, so cell column x
     * starts at (gridWidth + gap) * x pixels; every board view is placed with this same pitch.
     */
    int selectX, selectY, gap, gridWidth; //-1 for not selected

    /**
     * When true, the number buttons toggle pencil memos in the selected cell instead of entering a
     * digit.
     */
    boolean isMemo;
    /**
     * Set once the board matches the answer; the next timer tick then cancels the timer.
     */
    boolean hasWon;
    /**
     * Only read in checkForWinning, where true makes the run count as a new record without
     * comparing best times.
     */
    boolean isTrial;
    /**
     * Set in onPause and cleared in onResume; ticks that arrive while it is set leave elapsedTime
     * unchanged.
     */
    boolean isPaused; //to prevent timer from running;

    boolean isShowTimer; //options
    boolean isAutoUpdateMemo;
    boolean isAutoDisableNumber;
    boolean isHighlightCurrentNumber;
    boolean isHighlightWrongNumber;

    /**
     * User toggle for showing memos. While false, memo labels stay hidden, the memo, hint and
     * clear-all-memo buttons are disabled, and the single-memo auto fill in selectGrid does not
     * run.
     */
    boolean memoManualVisible;
    int elapsedTime; //in seconds
    Timer timer;

    int[][] grids; //0 for empty
    boolean[][][] memoGrids; //memoGrids[y][x][k] is the memo of number k+1

    /**
     * Full solution digits read from the puzzle string; checkForWinning and isGridCorrect compare
     * against it.
     */
    int[][] answerGrids;
    /**
     * True for cells that were '.' in the puzzle string; addNumber and clearBoard refuse to change
     * the others.
     */
    boolean[][] changable;
    /**
     * Computed as the 3x3 box index, so cell (5, 7) gets 5/3 + (7/3)*3 = 1 + 6 = 7.
     */
    int[][] region; //0-8
    boolean[][] isEven;

    /**
     * hLines[y][x] likewise marks a bar below (x, y), between rows y and y+1, which is why vLines
     * is 9x8 and hLines is 8x9.
     */
    boolean[][] vLines, hLines; //for consecutive sudoku only, vLines[y][x] means vertical line at right of (x, y) exists

    boolean[][] isWrong; //empty or cleared tiles are marked as wrong
    /**
     * Background colour picked for each cell while the board is built; highlightForCell restores
     * cells to it when the selection moves.
     */
    int[][] normalColorForGrids;

    /**
     * Indexed by the digit itself, so grids values can index it directly: entries 1-9 count placed
     * digits and entry 0 counts empty cells, which is why the array has 10 slots.
     */
    int[] numberCounter;

    /**
     * Each entry has the form "<81 digits>,<729 memo flags>", the same two strings saveBoard
     * writes to preferences.
     */
    Vector<String> undoArray;  //each string holds the number board, from upper left to lower right, and the memos.
    /**
     * Index of the entry that matches the board on screen; it starts at -1 so the first saveBoard
     * puts entry 0 in place.
     */
    int undoIndex; //cannot go beyond the constraint of undoArray

    //View tag offsets
    final int kBoardNumbersTag = 200, kBoardSquareTag = 300, kMemoNumberTag = 500, kBoardCircleTag = 2000;

    //Call back mechanism to the parent activity
    Activity rootAct;
    //internal interface for call back of the parent activity's functions.
    public interface Listener {
        /**
         * Called for the home button and after the win screen returns with request code 1.
         */
        void onBackRequested();
        /**
         * Called for the help button with the current variant so the host can show its rules.
         */
        void onHelpRequested(Puzzle.PuzzleType puzzleType);
    }
    //the listener instance
    Listener mListener = null;

    /**
     * Single handler for every control button registered in onCreateView; the cell buttons use
     * their own listener that goes to selectGrid instead.
     */
    @Override
    public void onClick(View v) {
        //lazy init
        if (mListener == null) {
            // If setListener was never called, the host activity is cast to Listener here, which
            // throws ClassCastException when the host does not implement it.
            mListener = (Listener) getActivity();
        }
        switch (v.getId()) {
            case R.id.btnNumber1:
            case R.id.btnNumber2:
            case R.id.btnNumber3:
            case R.id.btnNumber4:
            case R.id.btnNumber5:
            case R.id.btnNumber6:
            case R.id.btnNumber7:
            case R.id.btnNumber8:
            case R.id.btnNumber9:
                numberButtonOnClick(v);
                break;
            case R.id.btnHome:
                mListener.onBackRequested();
                break;
            case R.id.btnMemo:
                memoOnClick(v);
                break;
            case R.id.btnClear:
                clearOnClick(v);
                break;
            case R.id.btnRestart:
                restartOnClick(v);
                break;
            case R.id.btnHelp:
                mListener.onHelpRequested(puzzleType);
                break;
            case R.id.btnHint:
                hintOnClick(v);
                break;
            case R.id.btnUndo:
                undoOnClick(v);
                break;
            case R.id.btnRedo:
                redoOnClick(v);
                break;
            case R.id.btnClearAllMemo:
                clearAllMemoOnClick(v);
                break;
            case R.id.btnSwitchMemoVisible:
                switchMemoVisibleOnClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the host set the callback directly; otherwise onClick falls back to the host activity.
     */
    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Builds the game screen in a fixed order: reset state, read options, load the puzzle and any
     * saved progress, record undo entry 0, add cell buttons, argyle lines, number labels, circles,
     * memos and consecutive bars, then colour wrong entries, refresh counters, choose between
     * resuming and restarting, set up ads and start the clock. Later handlers look these views up
     * by tag under mainBoard, so all of them must exist before any tap arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_game_fragment, container, false);

        rootAct = this.getActivity();

        baseView = view;
        //Attach click listeners and the press effect
        int[] btnIds = {R.id.btnHome, R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3, R.id.btnNumber4,
                R.id.btnNumber5, R.id.btnNumber6,R.id.btnNumber7,R.id.btnNumber8,R.id.btnNumber9,
                R.id.btnMemo, R.id.btnClear, R.id.btnRestart, R.id.btnUndo, R.id.btnRedo, R.id.btnClearAllMemo,
                R.id.btnSwitchMemoVisible, R.id.btnHint, R.id.btnHelp};
        // Every control gets this fragment as click listener; the press effect is added only to
        // Button and ImageButton views.
        for (int i = 0; i < btnIds.length; ++i) {
            View tempBtn = view.findViewById(btnIds[i]);
            tempBtn.setOnClickListener(this);
            if (tempBtn instanceof Button || tempBtn instanceof ImageButton) {
                StateDrawable.buttonEffect(tempBtn);
            }
        }

        //Set the text size of Number Buttons
        int[] idOfNumberBarButton = new int[]{R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3, R.id.btnNumber4, R.id.btnNumber5,
                R.id.btnNumber6, R.id.btnNumber7,R.id.btnNumber8,R.id.btnNumber9};
        int[] idOfNumberCounter = new int[] {R.id.tvNumCounter1, R.id.tvNumCounter2, R.id.tvNumCounter3,
                R.id.tvNumCounter4, R.id.tvNumCounter5, R.id.tvNumCounter6, R.id.tvNumCounter7, R.id.tvNumCounter8, R.id.tvNumCounter9};
        float blockCounterTextSize = getResources().getDimension(R.dimen.font_option_item_small);
        float btnTextSize = getResources().getDimension(R.dimen.font_board_6);
        // getDimension returns pixels, so the sizes are applied with COMPLEX_UNIT_PX; the default
        // unit of setTextSize is sp, which would scale them a second time.
        for (int i = 0; i < 9; ++i) {
            Button tempButton = (Button)view.findViewById(idOfNumberBarButton[i]);
            tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            TextView blockCounter = (TextView)view.findViewById(idOfNumberCounter[i]);
            blockCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, blockCounterTextSize);
        }
        // All game state is reset here, so a newly created view starts from fresh arrays before
        // loading.
        selectX = selectY = -1;
        hasWon = isTrial = isMemo = isPaused = false;
        memoManualVisible = true;
        elapsedTime = 0;
        grids = new int[9][9];
        memoGrids = new boolean[9][9][9];
        answerGrids = new int[9][9];
        changable = new boolean[9][9];
        region = new int[9][9];
        isEven = new boolean[9][9];
        isWrong = new boolean[9][9]; //False for correct calculated. True for wrong guess
        normalColorForGrids = new int[9][9];
        vLines = new boolean[9][8];
        hLines = new boolean[8][9];
        numberCounter = new int[10];
        isNumberEnabled = new boolean[10];
        undoArray = new Vector<>();
        // Starts at -1 so that saveBoard(true) further down stores the opening board as entry 0
        // with undoIndex 0.
        undoIndex = -1;

        //Load game settings
        SharedPreferences sharedSettings = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        // Options are stored as ints: 1 means on, and anything else, including a missing key,
        // means off. Index 0 is show timer, 1 highlight wrong number, 2 auto-update memo, 3
        // auto-disable number and 4 highlight current number; other indexes are read but ignored.
        for (int i = 0; i < OptionsFragment.optionNum; ++i) {
            String optionKey = "OPTION_KEY_PREFIX" + String.valueOf(i);
            int optionValue = sharedSettings.getInt(optionKey, 0);
            boolean optionBooleanValue = optionValue == 1;

            switch (i) {
                case 0:
                    isShowTimer = optionBooleanValue;
                    break;
                case 1:
                    isHighlightWrongNumber = optionBooleanValue;
                    break;
                case 2:
                    isAutoUpdateMemo = optionBooleanValue;
                    break;
                case 3:
                    isAutoDisableNumber = optionBooleanValue;
                    break;
                case 4:
                    isHighlightCurrentNumber = optionBooleanValue;
                    break;
                default:
            }
            System.out.println("optionKey: " + optionKey + ", optionValue: " + optionBooleanValue);
        }

        // The host must be MainActivity, which supplies the chosen level and variant; any other
        // host makes these casts throw.
        chosenLevelId = ((MainActivity)rootAct).selectedLevel;
        puzzleType = ((MainActivity)rootAct).getGameType();

        Display display = rootAct.getWindowManager().getDefaultDisplay();
        int window_width, window_height, bestSize;
        window_width = display.getWidth();  // deprecated
        window_height = display.getHeight();  // deprecated
        // Example: a 1080x1920 window gives 1920*6/10 = 1152, which is wider than 1080, so
        // bestSize becomes 1080.
        bestSize = window_height * 6 / 10;
        //Board size is the smaller of the width and 60% of the height
        if (bestSize > window_width) {
            bestSize = window_width;
        }
        gap = 2;
        // With bestSize 1080 this gives 1080/9 - 1 = 119 and a pitch of 121, so nine cells span
        // 8*121 + 119 = 1087 pixels, inside the 1089-pixel border below.
        gridWidth = bestSize / 9 - 1;
        System.out.println("gridWidth = " + gridWidth);

        RelativeLayout mainBoard = (RelativeLayout)view.findViewById(R.id.mainBoard);

        //Add border to the board
        int borderWidth = 9;
        View boardBorder = new View(rootAct);
        // The black square sits behind all cells and is 9 pixels larger than the board, so the
        // 2-pixel gaps between cells show through as grid lines.
        boardBorder.setLayoutParams(new RelativeLayout.LayoutParams(bestSize + borderWidth, bestSize + borderWidth));
        boardBorder.setBackgroundColor(Color.BLACK);
        mainBoard.addView(boardBorder);

        //Right, now we add grid line (button for colorful purpose here), labels and circles
        //add tag = 300, 301, ..., 308 for the first line of buttons
        //add tag = 309, 310, ..., 317 for second line of buttons,....
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                selectGrid(view);
            }
        };

        PuzzleHolder puzzleHolder = PuzzleHolder.getPuzzleHolder();
        // Puzzle data is imported only when the shared holder has not imported it yet or holds no
        // puzzles.
        if (!puzzleHolder.isHasImportedPuzzle() || puzzleHolder.totalPuzzleNumber() == 0) {
            puzzleHolder.importPuzzleData(rootAct);
        }
        final String puzzle = puzzleHolder.getPuzzle(chosenLevelId, puzzleType);
        // Layout of the puzzle string: 81 given characters ('.' for empty), 81 answer digits
        // starting at index 81, and for consecutive puzzles 72 vertical then 72 horizontal line
        // flags.
        String thePuzzle = puzzle.trim();

        // When saved progress is found, grids and memoGrids already hold it, and the loop below
        // leaves them alone while still filling answers, editability, regions and line flags from
        // the puzzle.
        boolean isLoadFromFile = loadBoard();
        //load data
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                char currentNumber = thePuzzle.charAt(y*9+x);
                if (!isLoadFromFile) {
                    for (int k = 0; k < 9; ++k) {
                        memoGrids[y][x][k] = false;
                    }
                    grids[y][x] = (currentNumber == '.' ? 0 : (currentNumber - '0'));
                }
                answerGrids[y][x] = thePuzzle.charAt(y*9+x+81) - '0';
                // Editability always comes from the puzzle string, not the saved board, so given
                // cells stay locked after loading.
                changable[y][x] = currentNumber == '.';
                region[y][x] = (x / 3) + (y / 3) * 3;
                // Computed after any loaded board is in grids, so only cells that are empty right
                // now start out marked.
                isWrong[y][x] = grids[y][x] == 0;
                if (puzzleType == Puzzle.PuzzleType.kTypeConsecutive) {
                    if (x != 8) {
                        // Vertical flags start at 162 with 8 per row, horizontal flags at 234 with
                        // 9 per row: (x=3, y=2) reads index 162+16+3 = 181, and (x=8, y=7) reads
                        // 234+63+8 = 305, the last character.
                        vLines[y][x] = (thePuzzle.charAt(162+y*8+x) == '1');
                    }
                    if (y != 8) {
                        hLines[y][x] = (thePuzzle.charAt(234+y*9+x) == '1');
                    }
                } else if (puzzleType == Puzzle.PuzzleType.kTypeNonConsecutive) {
                    if (x != 8) {
                        vLines[y][x] = false;
                    }
                    if (y != 8) {
                        hLines[y][x] = false;
                    }
                }
            }
        }

        TextView levelTitle = (TextView) view.findViewById(R.id.tvLevelTitle);
        float levelTitleSize = getResources().getDimension(R.dimen.font_option_item_small);
        levelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelTitleSize);

        // The level number shown to the user comes from the holder rather than being chosenLevelId
        // itself.
        String levelName = getString(R.string.level) + " " + String.valueOf(puzzleHolder.shownLevelId(chosenLevelId, puzzleType));
        levelTitle.setText(Puzzle.normalStringFromPuzzleType(puzzleType, rootAct) + " - " + levelName);

        // Counters are zeroed here and filled again in the label loop below from grids, which may
        // already hold loaded entries.
        for (int i = 0; i < 10; ++i) {
            numberCounter[i] = 0;
            isNumberEnabled[i] = true;
        }

        // Stores the opening board, loaded or fresh, as undo entry 0 without writing preferences,
        // so opening a level does not mark it as being played.
        saveBoard(true);  // prepare undo array

        //Add grid (button)
        Resources r = getResources();
        int[] color = new int[]{R.color.region1, R.color.region2, R.color.region3, R.color.region4, R.color.region5,
                R.color.region6, R.color.region7, R.color.region8, R.color.region9};
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                // A side of a cell that borders another 3x3 box is pulled in by one pixel: cell
                // x=3 gets width 118 and left margin 364 instead of 363, which thickens the dark
                // lines between boxes.
                int edgeChangeOfRegionLeft = x != 0 && region[y][x] != region[y][x-1] ? 1 : 0;
                int edgeChangeOfRegionRight = x != 8 && region[y][x] != region[y][x+1] ? 1 : 0;
                int edgeChangeOfRegionBottom = y != 8 && region[y][x] != region[y+1][x] ? 1 : 0;
                int edgeChangeOfRegionTop = y != 0 && region[y][x] != region[y-1][x] ? 1 : 0;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(gridWidth-edgeChangeOfRegionLeft-edgeChangeOfRegionRight, gridWidth-edgeChangeOfRegionBottom-edgeChangeOfRegionTop);
                layoutParams.leftMargin = (gridWidth + gap)*x + edgeChangeOfRegionLeft;
                layoutParams.topMargin = (gridWidth + gap)*y + edgeChangeOfRegionTop;
                Button cell = new Button(rootAct);
                // Tag scheme used across the fragment: squares are 300 + x + 9y, number labels 200
                // + x + 9y, circles 2000 + x + 9y and memos 500 + digitIndex + 9x + 81y. The
                // ranges 200-280, 300-380, 500-1228 and 2000-2080 do not overlap, so
                // findViewWithTag finds the intended view; cell (5, 2) is square 323.
                cell.setTag(kBoardSquareTag + x + y*9);
                cell.setLayoutParams(layoutParams);
                // In anti-diagonal puzzles both main diagonals get the grid_x colour; storing it
                // in normalColorForGrids keeps it when highlightForCell restores cells.
                int cellColor = (puzzleType == Puzzle.PuzzleType.kTypeAntiDiagonal &&
                                (x==y || (8-x) == y) )  ?
                        r.getColor(R.color.grid_x) : r.getColor(color[region[y][x]]);
                normalColorForGrids[y][x] = cellColor;
                cell.setBackgroundColor(cellColor);
                // All cell buttons share one listener; selectGrid works out the cell from the
                // button's tag.
                cell.setOnClickListener(btnClickListener);
                mainBoard.addView(cell);
            }
        }

        if (puzzleType == Puzzle.PuzzleType.kTypeArgyle) {
            ImageView longDownLine = new ImageView(rootAct);
            ImageView shortDownLine = new ImageView(rootAct);
            ImageView longUpLine = new ImageView(rootAct);
            ImageView shortUpLine = new ImageView(rootAct);

            ImageView longDownLine2 = new ImageView(rootAct);
            ImageView shortDownLine2 = new ImageView(rootAct);
            ImageView longUpLine2 = new ImageView(rootAct);
            ImageView shortUpLine2 = new ImageView(rootAct);

            longDownLine.setImageResource(R.drawable.argyle_line_b);
            longDownLine2.setImageResource(R.drawable.argyle_line_b);
            shortDownLine.setImageResource(R.drawable.argyle_line_s);
            shortDownLine2.setImageResource(R.drawable.argyle_line_s);

            longUpLine.setImageResource(R.drawable.argyle_line2_b);
            longUpLine2.setImageResource(R.drawable.argyle_line2_b);
            shortUpLine.setImageResource(R.drawable.argyle_line2_s);
            shortUpLine2.setImageResource(R.drawable.argyle_line2_s);

            // The images span 8 or 5 cells and start on cell boundaries such as column 1 or
            // column 4.
            int longSize = (gridWidth + gap) * 8;
            int shortSize = (gridWidth + gap) * 5;

            RelativeLayout.LayoutParams longDownLineParams = new RelativeLayout.LayoutParams(longSize, longSize);
            longDownLineParams.leftMargin = gridWidth + gap;
            longDownLineParams.topMargin = 0;
            longDownLine.setLayoutParams(longDownLineParams);

            RelativeLayout.LayoutParams longDownLine2Params = new RelativeLayout.LayoutParams(longSize, longSize);
            longDownLine2Params.leftMargin = 0;
            longDownLine2Params.topMargin = gridWidth + gap;
            longDownLine2.setLayoutParams(longDownLine2Params);

            RelativeLayout.LayoutParams shortDownLineParams = new RelativeLayout.LayoutParams(shortSize, shortSize);
            shortDownLineParams.leftMargin = 4 * (gridWidth + gap);
            shortDownLineParams.topMargin = 0;
            shortDownLine.setLayoutParams(shortDownLineParams);

            RelativeLayout.LayoutParams shortDownLine2Params = new RelativeLayout.LayoutParams(shortSize, shortSize);
            shortDownLine2Params.leftMargin = 0;
            shortDownLine2Params.topMargin = 4 * (gridWidth + gap);
            shortDownLine2.setLayoutParams(shortDownLine2Params);

            RelativeLayout.LayoutParams longUpLineParams = new RelativeLayout.LayoutParams(longSize, longSize);
            longUpLineParams.leftMargin = 0;
            longUpLineParams.topMargin = 0;
            longUpLine.setLayoutParams(longUpLineParams);

            RelativeLayout.LayoutParams longUpLine2Params = new RelativeLayout.LayoutParams(longSize, longSize);
            longUpLine2Params.leftMargin = gridWidth + gap;
            longUpLine2Params.topMargin = gridWidth + gap;
            longUpLine2.setLayoutParams(longUpLine2Params);

            RelativeLayout.LayoutParams shortUpLineParams = new RelativeLayout.LayoutParams(shortSize, shortSize);
            shortUpLineParams.leftMargin = 0;
            shortUpLineParams.topMargin = 0;
            shortUpLine.setLayoutParams(shortUpLineParams);

            RelativeLayout.LayoutParams shortUpLine2Params = new RelativeLayout.LayoutParams(shortSize, shortSize);
            shortUpLine2Params.leftMargin = 4 * (gridWidth + gap);
            shortUpLine2Params.topMargin = 4 * (gridWidth + gap);
            shortUpLine2.setLayoutParams(shortUpLine2Params);

            mainBoard.addView(longDownLine);
            mainBoard.addView(longDownLine2);
            mainBoard.addView(shortDownLine);
            mainBoard.addView(shortDownLine2);

            mainBoard.addView(longUpLine);
            mainBoard.addView(longUpLine2);
            mainBoard.addView(shortUpLine);
            mainBoard.addView(shortUpLine2);

            // Start and end alpha are both 0.3, so the animation only sets the transparency of the
            // line images.
            Animation anim = new AlphaAnimation(0.3f, 0.3f);
            anim.setDuration(0);

            longDownLine.startAnimation(anim);
            longDownLine2.startAnimation(anim);
            shortDownLine.startAnimation(anim);
            shortDownLine2.startAnimation(anim);

            longUpLine.startAnimation(anim);
            longUpLine2.startAnimation(anim);
            shortUpLine.startAnimation(anim);
            shortUpLine2.startAnimation(anim);
        }
        // The board font size is cut to a whole number of pixels before use.
        float actualFontSize = (int)getResources().getDimension(R.dimen.font_board_7);
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                TextView numberLabel = new TextView(rootAct);
                //Add the label here
                numberLabel.setTag(kBoardNumbersTag + x + y*9);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(gridWidth, gridWidth);
                layoutParams2.leftMargin = (gridWidth + gap)*x;
                layoutParams2.topMargin = (gridWidth + gap)*y;
                numberLabel.setLayoutParams(layoutParams2);
                numberLabel.setGravity(Gravity.CENTER);
                // Given digits are black and player entries use normal_number; setToNormalColor
                // applies the same rule later.
                int textColor = (changable[y][x]) ? getResources().getColor(R.color.normal_number) : Color.BLACK;
                numberLabel.setTextColor(textColor);
                numberLabel.setTypeface(null, Typeface.BOLD);
                numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, actualFontSize);

                numberLabel.setText(grids[y][x] == 0 ? "" : Integer.toString(grids[y][x]));
                mainBoard.addView(numberLabel);
                // Counts every cell by its value, so empty cells add to numberCounter[0].
                numberCounter[grids[y][x]]++;
                //Add the circles here
                //make sure tag and position is correct to send to selectGrid(int x, int y)
                ImageView circle = new ImageView(rootAct);
                circle.setImageResource(R.drawable.circle);
                circle.setVisibility(View.INVISIBLE);
                circle.setTag(kBoardCircleTag + x + y*9);
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(gridWidth,gridWidth);
                layoutParams3.leftMargin = (gridWidth + gap)*x;
                layoutParams3.topMargin = (gridWidth + gap)*y;
                circle.setLayoutParams(layoutParams3);
                mainBoard.addView(circle);
                //Display memo
                for (int k = 0; k < 9; ++k) {
                    // Memo labels are created only for memos that are set; getMemoLabel creates
                    // the others lazily when first needed.
                    if (memoGrids[y][x][k]) {
                        getMemoLabel(k, x, y, true).setVisibility(View.VISIBLE);
                    }
                }
                if (puzzleType == Puzzle.PuzzleType.kTypeConsecutive) {
                    if (x != 8) {
                        if (vLines[y][x]) {
                            View sepVer1 = new View(rootAct);
                            // Each bar is a black 8-pixel strip with a white 4-pixel strip on top,
                            // both centred on the gap: with gridWidth 119, black covers x offsets
                            // 116-123 and white 118-121 around the gap at 119-120. Heights are 0.7
                            // of a cell, and the black strip reaches 2 pixels further at both ends
                            // to frame the white one.
                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(8, 2+(int)(gridWidth*0.7));
                            params1.leftMargin = (gridWidth + gap)*x + gridWidth - 3 - 1 + 1; //x~x+1
                            params1.topMargin = (int)((gridWidth + gap)*y + gridWidth*0.15 - 1); //y
                            sepVer1.setLayoutParams(params1);
                            sepVer1.setBackgroundColor(Color.BLACK);
                            mainBoard.addView(sepVer1);
                            View sepVer2 = new View(rootAct);
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(4, (int)(gridWidth*0.7) - 2);
                            params2.leftMargin = (gridWidth + gap)*x + gridWidth - 3 + 1 + 1; //x~x+1
                            params2.topMargin = (int)((gridWidth + gap)*y + gridWidth*0.15 + 1); //y
                            sepVer2.setLayoutParams(params2);
                            sepVer2.setBackgroundColor(Color.WHITE);
                            mainBoard.addView(sepVer2);
                        }
                    }
                    if (y != 8) {
                        if (hLines[y][x]) {
                            // Same drawing turned sideways for a bar below the cell, between rows
                            // y and y+1.
                            View sepHoz1 = new View(rootAct);
                            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(2 + (int)(gridWidth*0.7), 8); //x
                            params1.leftMargin = (int)((gridWidth + gap)*x + gridWidth*0.15 - 1); //x~x+1
                            params1.topMargin = (gridWidth + gap)*y + gridWidth - 3 - 1 + 1; //y~y+1
                            sepHoz1.setLayoutParams(params1);
                            sepHoz1.setBackgroundColor(Color.BLACK);
                            mainBoard.addView(sepHoz1);
                            View sepHoz2 = new View(rootAct);
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(gridWidth*0.7) - 2, 4); //x
                            params2.leftMargin = (int)((gridWidth + gap)*x + gridWidth*0.15 + 1); //x~x+1
                            params2.topMargin = (gridWidth + gap)*y + gridWidth - 3 + 1 + 1; //y~y+1
                            sepHoz2.setLayoutParams(params2);
                            sepHoz2.setBackgroundColor(Color.WHITE);
                            mainBoard.addView(sepHoz2);
                        }
                    }
                }
            }
        }

        // Only player entries are checked, with oriNum 0 so checkGridCorrectness never skips a
        // non-empty cell; wrong entries turn red.
        if (isHighlightWrongNumber) {
            for (int y = 0; y < 9; ++y) {
                for (int x = 0; x < 9; ++x) {
                    if (grids[y][x] != 0 && changable[y][x]) {
                        checkGridCorrectness(x, y, grids[y][x], 0);
                    }
                }
            }
        }
        for (int i = 1; i <= 9; ++i) {
            updateNumberCounter(i);
        }
        // A level marked finished and not played since starts over at time 0; otherwise the stored
        // time is resumed, or 0 if none is stored.
        int gameFinished = sharedSettings.getInt(Puzzle.stringFromPuzzleType(puzzleType) + chosenLevelId + "KEY_GAME_FINISHED_SUFFIX", 0);
        int gamePlaying = sharedSettings.getInt(Puzzle.stringFromPuzzleType(puzzleType) + chosenLevelId + "KEY_GAME_PLAYING_SUFFIX", 0);
        if (gameFinished == 1 && gamePlaying == 0) {
            elapsedTime = 0;
            restartBoard();
        } else {
            elapsedTime = sharedSettings.getInt(Puzzle.stringFromPuzzleType(puzzleType) + chosenLevelId + "KEY_GAME_TIME_SUFFIX", 0);
        }

        boolean shouldRemoveAds = sharedSettings.getInt("KEY_HAS_PURCHASED_PREFIX", 0) == 1;

        RelativeLayout adSpace = (RelativeLayout)view.findViewById(R.id.adSpace);

        if (!shouldRemoveAds) {
            //AdMob
            adView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            mInterstitialAd = new InterstitialAd(rootAct);
            // The interstitial is only configured here; onStart decides whether to load and show
            // it.
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }

        TextView tvTimer = (TextView)view.findViewById(R.id.tvTimer);
        float textSize = getResources().getDimension(R.dimen.font_option_item_small);
        tvTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        tvTimer.setVisibility(isShowTimer ? View.VISIBLE : View.INVISIBLE);
        // Example: 125 seconds shows as "02:05".
        String elapsedTimeString = String.format("%02d:%02d", elapsedTime/60, elapsedTime%60);
        tvTimer.setText(elapsedTimeString);
        //Setup counting clock
        timer = new Timer();
        // The first tick runs at once and the rest every 1000 ms; each tick adds one second unless
        // the game is paused or won.
        timer.schedule(new timerClickTask(), 0, 1000);


        return view;
    }

    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first
        // The Timer keeps firing while paused; this flag makes the ticks return early so time does
        // not count.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        //Puzzle instruction dialog
        isPaused = false;
        SharedPreferences preference = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String gameName = Puzzle.normalStringFromPuzzleType(puzzleType, rootAct);
        int isPlayed = preference.getInt(gameName + "KEY_HAD_PLAYED_BEFORE_SUFFIX", 0);
        if (isPlayed != 1) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(gameName + "KEY_HAD_PLAYED_BEFORE_SUFFIX", 1);
            editor.apply();
            String msg = Puzzle.helpText(puzzleType, rootAct);
            AlertDialog dialog = new AlertDialog.Builder(rootAct).create();
            dialog.setTitle(getString(R.string.rules));
            dialog.setMessage(msg);
            dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner ad and stops the timer so no tick runs against views that are gone.
        if (adView != null) {
            adView.destroy();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        super.onDestroy();
    }

    /* Called when the fragment is about to become visible. */
    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences preference = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        boolean removeAds = preference.getInt("KEY_HAS_PURCHASED_PREFIX", 0) == 1;
        if (!removeAds) {
            int adCounter = preference.getInt("KEY_KEY_AD_COUNTER", 0);
            // The counter cycles 0, 1, 2, so an interstitial is requested on every third start: a
            // stored 2 becomes (2+1) % 3 = 0 and triggers a load.
            adCounter = (adCounter + 1) % 3;
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt("KEY_KEY_AD_COUNTER", adCounter);
            editor.apply();
            if (adCounter == 0) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                // The listener shows the ad as soon as it has loaded; a failed load is only
                // logged.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("DEBUG", "The interstitial wasn't loaded yet.");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("DEBUG", "Failed to load interstitial ads " + errorCode);
                    }
                });
            }
        }
    }

    /**
     * Handles a tap on a board cell: a second tap on the selected cell may fill in its only memo,
     * otherwise the selection, neighbour highlights and digit circles move to the tapped cell.
     */
    public void selectGrid(View btnView) {
        int x, y;
        Button btn = (Button) btnView;
        // The tag minus 300 gives the cell index: tag 323 is index 23, so x = 23 % 9 = 5 and y =
        // 23 / 9 = 2.
        int id = (Integer) btn.getTag();
        int intendedNum = 0;
        id = id - kBoardSquareTag;
        //Get corresponding positions of the Clicked button
        x = id % 9;
        y = id / 9;
        btn.setBackgroundColor(Color.YELLOW); //highlight selected grid by change its color
        //Check number of possibility first!
        if (x == selectX && y == selectY && memoManualVisible) {
            int counter = 0;
            for (int i = 1; i <= 9; ++i) {
                if (memoGrids[y][x][i - 1]) {
                    counter++;
                    intendedNum = i;
                }
            }
            //Perform automatic addition of number if there is only one possibility, even in memo mode.
            if (counter == 1) {
                // Memo mode is switched off for the call so addNumber places the digit instead of
                // toggling a memo, then set back.
                boolean wasMemo = isMemo;
                isMemo = false;
                addNumber(x, y, intendedNum);
                isMemo = wasMemo;
            }
            return;
        }
        //Get x, y and update highlight if selected box changed.
        highlightForCell(x, y, selectX, selectY);
        //Get original value of selected block and highlight new block
        int oriNum = 0;
        // With nothing selected yet there is no previous digit, so 0 is passed and no memo colours
        // are reset.
        if (selectX >= 0 && selectY >= 0) { //make sure valid before calling it
            oriNum = grids[selectY][selectX];
        }
        highlightNewNumber(grids[y][x], oriNum);
        selectX = x;
        selectY = y;
    }

    public void numberButtonOnClick(View v) {
        int intendedNumber = 0;
        //Clicked a number on the number bar after selectGrid(...)
        switch (v.getId()) {
            case R.id.btnNumber1:
                intendedNumber = 1;
                break;
            case R.id.btnNumber2:
                intendedNumber = 2;
                break;
            case R.id.btnNumber3:
                intendedNumber = 3;
                break;
            case R.id.btnNumber4:
                intendedNumber = 4;
                break;
            case R.id.btnNumber5:
                intendedNumber = 5;
                break;
            case R.id.btnNumber6:
                intendedNumber = 6;
                break;
            case R.id.btnNumber7:
                intendedNumber = 7;
                break;
            case R.id.btnNumber8:
                intendedNumber = 8;
                break;
            case R.id.btnNumber9:
                intendedNumber = 9;
                break;
        }
        // With no cell selected selectX is -1, and addNumber returns without doing anything.
        addNumber(selectX, selectY, intendedNumber);
    }

    public void memoOnClick(View v) {
        ImageButton btn = (ImageButton) v;
        // switchMemoVisibleOnClick also forces this back to false and resets the icon.
        isMemo = !isMemo; //toggle by one click
        if (isMemo) {
            btn.setImageResource(R.drawable.btn_memo_on);
        } else {
            btn.setImageResource(R.drawable.btn_memo);
        }
    }

    public void clearOnClick(View v) {
        // clearBoard ignores the call when no cell is selected or the cell is a given.
        clearBoard(selectX, selectY);
    }

    public void restartOnClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(rootAct).create();
        dialog.setTitle(getString(R.string.Restart_qn));
        dialog.setMessage(getString(R.string.Restart_msg));
        dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                // restartBoard leaves a single undo entry, saveBoard(false) persists the cleared
                // board and appends it as entry 1, and removing entry 0 leaves the cleared board
                // alone at index 0, so undo cannot reach the earlier game.
                restartBoard();
                // Saves the cleared board as the progress; it replaces undo entry 0.
                saveBoard(false);
                undoArray.removeElementAt(0);
                undoIndex = 0;
            }
        });
        dialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {

            }
        });
        dialog.show();
    }

    public void hintOnClick(View v) {
        // Three tables indexed [unit][digit-1] stay true while that digit is still missing from
        // the region, row or column; the row table is indexed by y and the column table by x.
        boolean[][] isGridCanBeRegionNumVisit = new boolean[9][9];
        boolean[][] isGridCanBeRowNumVisit = new boolean[9][9];
        boolean[][] isGridCanBeColNumVisit = new boolean[9][9];
        for (int j = 0; j < 9; ++j) {
            for (int i = 0; i < 9; ++i) {
                isGridCanBeRegionNumVisit[j][i] = true;
                isGridCanBeRowNumVisit[j][i] = true;
                isGridCanBeColNumVisit[j][i] = true;
            }
        }
        //get region visit
        //initialize the possibility of grid to be Number i
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                boolean hasFilled = (grids[y][x] != 0);
                if (hasFilled) {
                    //Set possibility of other grids in the same row/col/reg = false
                    int regTmp = region[y][x];
                    // Example: a 7 at (x=4, y=1) in region 1 clears region slot [1][6], row slot
                    // [1][6] and column slot [4][6].
                    isGridCanBeRegionNumVisit[regTmp][grids[y][x]-1] = false;
                    isGridCanBeRowNumVisit[y][grids[y][x]-1] = false;
                    isGridCanBeColNumVisit[x][grids[y][x]-1] = false;
                }
            }
        }
        // Holds variant-only exclusions and is reset to all true for each empty cell.
        boolean[] isGridCanBe = new boolean[9];
        //Check if Region Number i has filled or not.
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                boolean hasFilled = (grids[y][x] != 0);
                if (!hasFilled) {
                    for (int i = 0; i < 9; ++i) {
                        isGridCanBe[i] = true;
                    }
                    if (puzzleType == Puzzle.PuzzleType.kTypeAntiKnight) {
                        //for knight sudoku only
                        int[] tarX = {x-1, x+1, x-2, x+2, x-2, x+2, x-1, x+1};
                        int[] tarY = {y-2, y-2, y-1, y-1, y+1, y+1, y+2, y+2};
                        for (int i = 0; i < 8; ++i) {
                            if ((!isOutOfBoard(tarX[i], tarY[i])) && grids[tarY[i]][tarX[i]] != 0) {
                                isGridCanBe[grids[tarY[i]][tarX[i]]-1] = false;
                            }
                        }
                    }
                    if (puzzleType == Puzzle.PuzzleType.kTypeAntiKing) {
                        //for king sudoku only, diagonal neighbours (the others share a row or column)
                        int[] kingTarX = {x-1, x+1, x-1, x+1};
                        int[] kingTarY = {y-1, y-1, y+1, y+1};
                        for (int i = 0; i < 4; ++i) {
                            if (!isOutOfBoard(kingTarX[i], kingTarY[i]) && grids[kingTarY[i]][kingTarX[i]] != 0) {
                                isGridCanBe[grids[kingTarY[i]][kingTarX[i]]-1] = false;
                            }
                        }
                    }
                    if (puzzleType == Puzzle.PuzzleType.kTypeConsecutive
                            || puzzleType == Puzzle.PuzzleType.kTypeNonConsecutive) {
                        //For consecutive sudoku only: left, right, up, down
                        int[] cnsTarX = {x-1, x+1, x, x};
                        int[] cnsTarY = {y, y, y-1, y+1};
                        for (int i = 0; i < 4; ++i) {
                            // Neighbours off the board are skipped before the line arrays are
                            // read, so vLines[y][x-1] is never read at x=0.
                            if (isOutOfBoard(cnsTarX[i], cnsTarY[i])) continue;
                            boolean hasLine = false;
                            switch (i) {
                                case 0: hasLine = vLines[y][x-1]; break;
                                case 1: hasLine = vLines[y][x]; break;
                                case 2: hasLine = hLines[y-1][x]; break;
                                case 3: hasLine = hLines[y][x]; break;
                            }
                            if (grids[cnsTarY[i]][cnsTarX[i]] != 0) {
                                //If has line, then only +-1 allowed. Otherwise, +-1 not allowed.
                                for (int k = 1; k <= 9; ++k) {
                                    // The XOR keeps exactly what the rule allows: with a neighbour
                                    // of 5 and a bar, k=4 gives true^true = false and stays, while
                                    // k=7 gives false^true and is removed; without a bar, k=4 is
                                    // removed.
                                    if (Math.abs(k-grids[cnsTarY[i]][cnsTarX[i]]) == 1 ^ hasLine) {
                                        isGridCanBe[k-1] = false;
                                    }
                                }
                            }
                        }
                    }
                    if (puzzleType == Puzzle.PuzzleType.kTypeArgyle) {
                        //for argyle sudoku only
                        // Argyle diagonals are the lines x-y=1, y-x=1, x+y=7 and x+y=9 (8 cells
                        // each), and x-y=4, y-x=4, x+y=4 and x+y=12 (5 cells each). The cell being
                        // filled is empty, so reading it in the loop changes nothing.
                        if (x - y == 1) {
                            for (int i = 0; i < 8; ++i) {
                                if (grids[i][i+1] != 0)
                                    isGridCanBe[grids[i][i+1]-1] = false;
                            }
                        }
                        if (y - x == 1) {
                            for (int i = 0; i < 8; ++i) {
                                if (grids[i+1][i] != 0)
                                    isGridCanBe[grids[i+1][i]-1] = false;
                            }
                        }
                        if (x - y == 4) {
                            for (int i = 0; i < 5; ++i) {
                                if (grids[i][i+4] != 0)
                                    isGridCanBe[grids[i][i+4]-1] = false;
                            }
                        }
                        if (y - x == 4) {
                            for (int i = 0; i < 5; ++i) {
                                if (grids[i+4][i] != 0)
                                    isGridCanBe[grids[i+4][i]-1] = false;
                            }
                        }
                        if (x + y == 7) {
                            for (int i = 0; i < 8; ++i) {
                                if (grids[i][7-i] != 0)
                                    isGridCanBe[grids[i][7-i]-1] = false;
                            }
                        }
                        if (x + y == 9) {
                            for (int i = 0; i < 8; ++i) {
                                if (grids[i+1][8-i] != 0)
                                    isGridCanBe[grids[i+1][8-i]-1] = false;
                            }
                        }
                        if (x + y == 4) {
                            for (int i = 0; i < 5; ++i) {
                                if (grids[i][4-i] != 0)
                                    isGridCanBe[grids[i][4-i]-1] = false;
                            }
                        }
                        if (x + y == 12) {
                            for (int i = 0; i < 5; ++i) {
                                if (grids[i+4][8-i] != 0)
                                    isGridCanBe[grids[i+4][8-i]-1] = false;
                            }
                        }
                    }
                    //Update memos !! virtually same as update memo but update all memo directly
                    for (int i = 1; i <= 9; ++i) {
                        // setMemo both sets and clears, so a hint rewrites every memo of every
                        // empty cell, replacing any memos the player entered by hand.
                        setMemo(x, y, i, isGridCanBeRegionNumVisit[region[y][x]][i - 1]
                                && isGridCanBeRowNumVisit[y][i - 1]
                                && isGridCanBeColNumVisit[x][i - 1]
                                && isGridCanBe[i - 1]);
                    }
                }
            }
        }
        //Finally, save the board into unsaved part.
        saveBoard(false);
    }

    public void undoOnClick(View v) {
        // Undo needs a previous entry: undoIndex must be between 1 and the last index.
        if (undoArray.size() < 2 || undoIndex <= 0 || undoIndex > undoArray.size() - 1)  { //at the beginning of the array.
            return;
        }
        int intendedNum = 0, originalNum = 0; //update the selected grid
        if (selectX >= 0 && selectY >= 0) {
            originalNum = grids[selectY][selectX];
        }

        // Pre-decrement moves to the previous snapshot before it is read.
        String currentStoredString = undoArray.elementAt(--undoIndex);
        // Splitting on the comma gives the 81-digit board and the 729-flag memo string; any other
        // shape is ignored.
        String[] strings = currentStoredString.split("\\,");
        if (strings.length != 2) {
            return;
        }
        loadBoardFromBoardNumberString(strings[0],strings[1]);
        // Persists the restored board without touching the undo list, so redo can still move
        // forward from here.
        saveUndoneBoard(strings[0], strings[1]);
        // Counters are rebuilt from the restored grids before the labels are refreshed.
        calculateAndRefreshAllNumberCounter(); // calculate numberCounter on board

        resetBoardGridsAndMemos(); //Change numbers & memos
        if (selectX >= 0 && selectY >= 0) {
            intendedNum = grids[selectY][selectX];
            highlightNewNumber(intendedNum, originalNum);
        }
    }

    public void redoOnClick(View v) {
        // Redo needs a later entry to exist after undoIndex.
        if (undoIndex + 1 >= undoArray.size()) { //at the end of the array.
            return;
        }
        int intendedNum = 0, originalNum = 0; //update the selected grid
        if (selectX >= 0 && selectY >= 0) {
            originalNum = grids[selectY][selectX];
        }

        String currentStoredString = undoArray.elementAt(++undoIndex);
        String[] strings = currentStoredString.split("\\,");
        if (strings.length != 2) {
            return;
        }
        loadBoardFromBoardNumberString(strings[0],strings[1]);
        saveUndoneBoard(strings[0], strings[1]);
        calculateAndRefreshAllNumberCounter(); // calculate numberCounter on board

        resetBoardGridsAndMemos(); //Change numbers & memos
        if (selectX >= 0 && selectY >= 0) {
            intendedNum = grids[selectY][selectX];
            highlightNewNumber(intendedNum, originalNum);
        }
    }

    public void clearAllMemoOnClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(rootAct).create();
        dialog.setTitle(getString(R.string.Clear_all_memo_qn));
        dialog.setMessage(getString(R.string.Restart_msg));
        dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
                for (int y = 0; y < 9; ++y) {
                    for (int x = 0; x < 9; ++x) {
                        for (int target = 0; target < 9; ++target) {
                            // Here the outer variable y is passed as the column and used as the
                            // first memoGrids index, and both loops cover 0-8, so every memo of
                            // every cell is cleared.
                            TextView tview = getMemoLabel(target, y, x, false); //will be null if not create at (x, y) across the board
                            memoGrids[x][y][target] = false;
                            if (tview != null) {
                                tview.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                // Saving makes the clear persistent and a single undo step.
                saveBoard(false);
            }
        });
        dialog.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
            }
        });
        dialog.show();

    }

    public void switchMemoVisibleOnClick(View v) {
        memoManualVisible = !memoManualVisible;
        View view = getView();
        ImageButton btnMemo = (ImageButton)view.findViewById(R.id.btnMemo);
        // Memo mode is turned off whichever way visibility is toggled.
        isMemo = false;
        btnMemo.setImageResource(R.drawable.btn_memo);
        btnMemo.setEnabled(memoManualVisible);
        ((ImageButton)view.findViewById(R.id.btnHint)).setEnabled(memoManualVisible);
        ((ImageButton)view.findViewById(R.id.btnClearAllMemo)).setEnabled(memoManualVisible);
        ImageButton imageButton = (ImageButton)v;
        if (memoManualVisible) {
            imageButton.setImageResource(R.drawable.btn_disable_memo_off);
        } else {
            imageButton.setImageResource(R.drawable.btn_disable_memo_on);
        }
        // Only visibility changes; memoGrids keeps its data, so turning memos back on shows them
        // again.
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                for (int target = 0; target < 9; ++target) {
                    TextView tview = getMemoLabel(target, y, x, false); //will be null if not create at (x, y) across the board
                    if (tview != null) {
                        tview.setVisibility(memoGrids[x][y][target] && memoManualVisible ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    //Reset the old cell's highlight and highlight the new cell and its related cells
    public void highlightForCell(int newX, int newY, int oldX, int oldY) {
        // Selecting the same cell again changes nothing.
        if (oldX == newX && oldY == newY)  return;
        View view = getView();
        RelativeLayout mainBoard = (RelativeLayout)(view.findViewById(R.id.mainBoard));
        Button btn;
        //remove the old highlight if possible
        if (oldX >= 0 && oldY >= 0) {
            // The old cell and the neighbours it highlighted go back to their stored colours
            // before the new highlight is drawn.
            btn = (Button)mainBoard.findViewWithTag(kBoardSquareTag + oldX + oldY * 9);
            btn.setBackgroundColor(normalColorForGrids[oldY][oldX]);
            if (puzzleType == Puzzle.PuzzleType.kTypeAntiKnight) {
                //for knight sudoku only
                //also reset previously highlighted grids
                int[] kTarX = {oldX-1, oldX+1, oldX-2, oldX+2, oldX-2, oldX+2, oldX-1, oldX+1};
                int[] kTarY = {oldY-2, oldY-2, oldY-1, oldY-1, oldY+1, oldY+1, oldY+2, oldY+2};
                for (int i = 0; i < 8; ++i) {
                    if (!isOutOfBoard(kTarX[i], kTarY[i])) {
                        btn = (Button)mainBoard.findViewWithTag(kBoardSquareTag + kTarX[i] + kTarY[i]*9);
                        btn.setBackgroundColor(normalColorForGrids[kTarY[i]][kTarX[i]]);
                    }
                }
            } else if (puzzleType == Puzzle.PuzzleType.kTypeAntiKing) {
                //for King sudoku only
                //also reset previously highlighted grids
                int[] kingTarX = {oldX-1, oldX-1, oldX-1, oldX, oldX, oldX+1, oldX+1, oldX+1};
                int[] kingTarY = {oldY-1, oldY, oldY+1, oldY-1, oldY+1, oldY-1, oldY, oldY+1};
                for (int i = 0; i < 8; ++i) {
                    if (!isOutOfBoard(kingTarX[i], kingTarY[i])) {
                        btn = (Button)mainBoard.findViewWithTag(kBoardSquareTag + kingTarX[i] + kingTarY[i]*9);
                        btn.setBackgroundColor(normalColorForGrids[kingTarY[i]][kingTarX[i]]);
                    }
                }
            } else if (puzzleType == Puzzle.PuzzleType.kTypeConsecutive
                    || puzzleType == Puzzle.PuzzleType.kTypeNonConsecutive) {
                //For consecutive sudoku only
                //also reset previously highlighted grids
                int[] cnsTarX = {oldX, oldX-1, oldX+1, oldX};
                int[] cnsTarY = {oldY-1, oldY, oldY, oldY+1};
                for (int i = 0; i < 4; ++i) {
                    if (!isOutOfBoard(cnsTarX[i], cnsTarY[i])) {
                        btn = (Button) mainBoard.findViewWithTag(kBoardSquareTag + cnsTarX[i] + cnsTarY[i] * 9);
                        btn.setBackgroundColor(normalColorForGrids[cnsTarY[i]][cnsTarX[i]]);
                    }
                }
            }
        }
        //add the new highlight
        btn = (Button)mainBoard.findViewWithTag(kBoardSquareTag + newX + newY * 9);
        // The selected cell turns yellow and the cells its variant rule links it to turn grid_x.
        btn.setBackgroundColor(Color.YELLOW);

        Resources r = getResources();
        if (puzzleType == Puzzle.PuzzleType.kTypeAntiKnight) {
            //for knight sudoku only
            int[] kTarX = {newX-1, newX+1, newX-2, newX+2, newX-2, newX+2, newX-1, newX+1};
            int[] kTarY = {newY-2, newY-2, newY-1, newY-1, newY+1, newY+1, newY+2, newY+2};
            for (int i = 0; i < 8; ++i) {
                if (!isOutOfBoard(kTarX[i], kTarY[i])) {
                    btn = (Button)mainBoard.findViewWithTag(kBoardSquareTag + kTarX[i] + kTarY[i] * 9);
                    btn.setBackgroundColor(r.getColor(R.color.grid_x));
                }
            }
        } else if (puzzleType == Puzzle.PuzzleType.kTypeAntiKing) {
            //for King sudoku only
            int[] kingTarX = {newX-1, newX-1, newX-1, newX, newX, newX+1, newX+1, newX+1};
            int[] kingTarY = {newY-1, newY, newY+1, newY-1, newY+1, newY-1, newY, newY+1};
            for (int i = 0; i < 8; ++i) {
                if (!isOutOfBoard(kingTarX[i], kingTarY[i])) {
                    btn = (Button) mainBoard.findViewWithTag(kBoardSquareTag + kingTarX[i] + kingTarY[i] * 9);
                    btn.setBackgroundColor(r.getColor(R.color.grid_x));
                }
            }
        } else if (puzzleType == Puzzle.PuzzleType.kTypeConsecutive
                || puzzleType == Puzzle.PuzzleType.kTypeNonConsecutive) {
            //For consecutive sudoku only
            int[] cnsTarX = {newX, newX-1, newX+1, newX};
            int[] cnsTarY = {newY-1, newY, newY, newY+1};
            for (int i = 0; i < 4; ++i) {
                if (!isOutOfBoard(cnsTarX[i], cnsTarY[i])) {
                    btn = (Button)mainBoard.findViewWithTag(kBoardSquareTag + cnsTarX[i] + cnsTarY[i] * 9);
                    btn.setBackgroundColor(r.getColor(R.color.grid_x));
                }
            }
        }
    }

    //Circle the cells holding the new number and recolor the memos of the old and new number
    public void highlightNewNumber(int newNum, int oldNum) {
        // The circles and memo colours are drawn only when the highlight-current-number option is
        // on.
        if (!isHighlightCurrentNumber) {
            return;
        }
        View view = getView();
        RelativeLayout mainBoard = (RelativeLayout)(view.findViewById(R.id.mainBoard));
        ImageView circle;
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                circle = (ImageView)mainBoard.findViewWithTag(kBoardCircleTag + x + y*9);
                // Circles mark every cell holding newNum; passing 0 hides them all.
                circle.setVisibility(grids[y][x] == newNum && grids[y][x] != 0 ? View.VISIBLE : View.INVISIBLE);
                // Memos of the previous digit go back to black and memos of the new digit take the
                // same_number colour.
                if (oldNum > 0) {
                    TextView blk = getMemoLabel(oldNum - 1, x, y, false);
                    if (blk != null) {
                        blk.setTextColor(Color.BLACK);
                    }
                }
                if (newNum > 0) {
                    TextView blk = getMemoLabel(newNum - 1, x, y, false);
                    if (blk != null) {
                        blk.setTextColor(getResources().getColor(R.color.same_number));
                    }
                }
            }
        }

    }

    /**
     * This overload also shows or hides the cell's number label; restartBoard uses it to hide
     * cleared entries.
     */
    public void setToNormalColor(int x, int y, boolean isVisible) {
        setToNormalColor(x, y);
        RelativeLayout mainBoard = (RelativeLayout) baseView.findViewById(R.id.mainBoard);
        TextView label = (TextView)mainBoard.findViewWithTag(kBoardNumbersTag + x + y* 9);
        label.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setToNormalColor(int x, int y) {
        int textColor = (changable[y][x]) ? getResources().getColor(R.color.normal_number) : Color.BLACK;

        setToColor(textColor, x, y);
    }

    public void setToColor(int color, int x, int y) {
        RelativeLayout mainBoard = (RelativeLayout) baseView.findViewById(R.id.mainBoard);
        TextView label = (TextView)mainBoard.findViewWithTag(kBoardNumbersTag + x + y* 9);
        label.setTextColor(color);
    }

    public void updateNumberCounter(int number) {
        // Digit 0 (empty) is ignored, so callers can pass a cleared cell's old value without
        // checking it.
        if (number < 1 || number > 9) {
            return;
        }
        int[] idOfNumberCounter = new int[] {R.id.tvNumCounter1, R.id.tvNumCounter2, R.id.tvNumCounter3,
                R.id.tvNumCounter4, R.id.tvNumCounter5, R.id.tvNumCounter6, R.id.tvNumCounter7, R.id.tvNumCounter8, R.id.tvNumCounter9};
        ((TextView)baseView.findViewById(idOfNumberCounter[number-1])).setText(Integer.toString(numberCounter[number]));

        int[] idDisableButtons = new int[] {R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3, R.id.btnNumber4,
                R.id.btnNumber5, R.id.btnNumber6, R.id.btnNumber7,R.id.btnNumber8,R.id.btnNumber9};
        //Disable the button after there are 9 counters on board
        if (isAutoDisableNumber) {
            ((Button) baseView.findViewById(idDisableButtons[number - 1])).setEnabled(numberCounter[number] != 9);
        }
    }

    //create: if the needed label is null
    public TextView getMemoLabel(int number, int x, int y, boolean create) {
        RelativeLayout mainBoard = (RelativeLayout) baseView.findViewById(R.id.mainBoard);
        // Example: digit 5 (number 4) at x=2, y=1 uses tag 500 + 4 + 18 + 81 = 603.
        int tag = kMemoNumberTag + number + x * 9 + y * 9 * 9;
        TextView label = (TextView)mainBoard.findViewWithTag(tag);
        if (label == null) {
            if (!create) {
                return null;
            }
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(gridWidth/3, gridWidth/3);
            // Memos sit in a 3x3 grid inside the cell by number % 3 and number / 3: number 4 lands
            // one third of a cell in from the left and top, the centre slot.
            layoutParams2.leftMargin = (gridWidth + gap)*x + gridWidth*(number%3)/3;
            layoutParams2.topMargin = (gridWidth + gap)*y + gridWidth*(number/3)/3;
            label = new TextView(rootAct);
            label.setTag(tag);
            label.setText(Integer.toString(number + 1));
            label.setTextColor(0xFF323232);
            label.setGravity(Gravity.CENTER);
            float textSize = getResources().getDimension(R.dimen.font_option_item_small);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setLayoutParams(layoutParams2);
            // New labels start hidden; callers set visibility after getting them.
            label.setVisibility(View.INVISIBLE);
            mainBoard.addView(label);
        }
        return label;
    }

  /* For automatical update of memo labels when a number is entered */
    public void updateMemo(int x, int y) {
        // Removes the digit just placed at (x, y) from the memos of empty cells that share its
        // row, column or region, and from the cells the variant rule links to it.
        int value = grids[y][x];
        int reg = region[y][x];
        for (int i = 0; i < 9; ++i) { //Update Memo on the row.
            if (i != x && grids[y][i] == 0) {
                setMemo(i, y, value, false);
            }
        }
        for (int j = 0; j < 9; ++j) { //Update Memo on the column.
            if (j != y && grids[j][x] == 0) {
                setMemo(x, j, value, false);
            }
        }
        for (int j = 0; j < 9; ++j) { //Update Memo on the region.
            for (int i = 0; i < 9; ++i) {
                if (region[j][i] == reg && (i != x || j != y) && grids[j][i] == 0) {
                    setMemo(i, j, value, false);
                }
            }
        }
        // Only the diagonal neighbours are handled here, since the orthogonal ones share a row or
        // column and were already updated.
        if (puzzleType == Puzzle.PuzzleType.kTypeAntiKing) {
            //for king sudoku only
            if (x != 0) {
                if (y != 0 && grids[y-1][x-1] == 0) {
                    setMemo(x-1, y-1, value, false);
                }
                if (y != 8 && grids[y+1][x-1] == 0) {
                    setMemo(x-1, y+1, value, false);
                }
            }
            if (x != 8) {
                if (y != 0 && grids[y-1][x+1] == 0) {
                    setMemo(x+1, y-1, value, false);
                }
                if (y != 8 && grids[y+1][x+1] == 0) {
                    setMemo(x+1, y+1, value, false);
                }
            }
        } else if (puzzleType == Puzzle.PuzzleType.kTypeAntiKnight) {
            //for knight sudoku only
            int[] kTarX = {x-1, x+1, x-2, x+2, x-2, x+2, x-1, x+1};
            int[] kTarY = {y-2, y-2, y-1, y-1, y+1, y+1, y+2, y+2};
            for (int i = 0; i < 8; ++i) {
                if (!isOutOfBoard(kTarX[i], kTarY[i]) && grids[kTarY[i]][kTarX[i]] == 0) {
                    setMemo(kTarX[i], kTarY[i], value, false);
                }
            }
        } else if (puzzleType == Puzzle.PuzzleType.kTypeConsecutive
                || puzzleType == Puzzle.PuzzleType.kTypeNonConsecutive) {
            //For consecutive sudoku: left, right, up, down
            int[] cnsTarX = {x-1, x+1, x, x};
            int[] cnsTarY = {y, y, y-1, y+1};
            for (int i = 0; i < 4; ++i) {
                int tarX = cnsTarX[i];
                int tarY = cnsTarY[i];
                if (isOutOfBoard(tarX, tarY)) continue;
                boolean hasLine = false;
                switch (i) {
                    case 0: hasLine = vLines[y][x-1]; break;
                    case 1: hasLine = vLines[y][x]; break;
                    case 2: hasLine = hLines[y-1][x]; break;
                    case 3: hasLine = hLines[y][x]; break;
                }
                // The placed digit itself is skipped because every orthogonal neighbour shares a
                // row or column with (x, y) and already lost that memo above.
                for (int target = 1; target <= 9; ++target) {
                    if (target == value) continue;
                    boolean canPlaceNumber = Math.abs(target-value) == 1;
                    // With a bar only values differing by one may stay; without one those are
                    // removed. Placing 5 next to a barred cell removes every memo but 4 and 6.
                    if (canPlaceNumber && !hasLine || !canPlaceNumber && hasLine) {
                        setMemo(tarX, tarY, target, false);
                    }
                }
            }
        } else if (puzzleType == Puzzle.PuzzleType.kTypeArgyle) {
            // The same diagonals as in hintOnClick; (x, y) is itself filled, so the empty check
            // skips it.
            if (x - y == 1) {
                for (int i = 0; i < 8; ++i) {
                    if (grids[i][i+1] == 0) {
                        setMemo(i+1, i, value, false);
                    }
                }
            }
            if (y - x == 1) {
                for (int i = 0; i < 8; ++i) {
                    if (grids[i+1][i] == 0) {
                        setMemo(i, i+1, value, false);
                    }
                }
            }
            if (x - y == 4) {
                for (int i = 0; i < 5; ++i) {
                    if (grids[i][i+4] == 0) {
                        setMemo(i+4, i, value, false);
                    }
                }
            }
            if (y - x == 4) {
                for (int i = 0; i < 5; ++i) {
                    if (grids[i+4][i] == 0) {
                        setMemo(i, i+4, value, false);
                    }
                }
            }
            if (x + y == 7) {
                for (int i = 0; i < 8; ++i) {
                    if (grids[i][7-i] == 0) {
                        setMemo(7-i, i, value, false);
                    }
                }
            }
            if (x + y == 9) {
                for (int i = 0; i < 8; ++i) {
                    if (grids[i+1][8-i] == 0) {
                        setMemo(8-i, i+1, value, false);
                    }
                }
            }
            if (x + y == 4) {
                for (int i = 0; i < 5; ++i) {
                    if (grids[i][4-i] == 0) {
                        setMemo(4-i, i, value, false);
                    }
                }
            }
            if (x + y == 12) {
                for (int i = 0; i < 5; ++i) {
                    if (grids[i+4][8-i] == 0) {
                        setMemo(8-i, i+4, value, false);
                    }
                }
            }
        }
    }

    public void calculateAndRefreshAllNumberCounter() {
        // Counts from scratch: index 0 ends up as the number of empty cells and 1-9 as placed
        // digits.
        for (int i = 0; i <= 9; ++i) {
            numberCounter[i] = 0;
        }
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                numberCounter[grids[i][j]]++;
            }
        }
        for (int i = 1; i <= 9; ++i) {
            updateNumberCounter(i);
        }
    }

  /* Add a number to (x,y) with value 'intendedNumber'.
   * All Memo updated as needed.
   * Letting (x,y) = (-1,-1) to denote NOT selected will return none
   */
    public void addNumber(int x, int y, int intendedNumber) {
        // No selection (-1) or a negative digit does nothing.
        if (x < 0 || y < 0 || intendedNumber < 0) {
            return;
        }
        // Not allow to change cells that were given
        if (!changable[y][x]) {
            return;
        }
        View view = getView();
        RelativeLayout mainBoard = (RelativeLayout)(view.findViewById(R.id.mainBoard));
        // In memo mode a memo can only be toggled on an empty cell; filled cells ignore the tap.
        if (isMemo) {
            if (grids[y][x] == 0) {
                TextView memo;
                memo = getMemoLabel(intendedNumber - 1, x, y, true);
                // The label's new visibility decides the stored memo flag, so a second press on
                // the same digit removes it.
                memo.setVisibility(memo.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                memoGrids[y][x][intendedNumber-1] = (memo.getVisibility() == View.VISIBLE);
                saveBoard(false);
            }
        } else {
            TextView label = (TextView)mainBoard.findViewWithTag(kBoardNumbersTag + y*9 + x);
            label.setText(Integer.toString(intendedNumber));
            label.setVisibility(View.VISIBLE);
            int ori = grids[y][x];
            grids[y][x] = intendedNumber;
            //set corresponding memo as invisible.
            for (int i = 0; i < 9; ++i) {
                TextView memo = getMemoLabel(i, x, y, false);
                memoGrids[y][x][i] = false;
                if (memo != null) {
                    memo.setVisibility(View.INVISIBLE);
                }
            }
            // When the cell was empty, ori is 0 and this lowers the empty count;
            // updateNumberCounter ignores digit 0.
            numberCounter[ori]--;
            numberCounter[intendedNumber]++;
            updateNumberCounter(ori); // recall: ori will only be >0 when leaving a placed number
            updateNumberCounter(intendedNumber);
            //Update memo automatically update here
            if (isAutoUpdateMemo) {
                // Memo pruning happens before saveBoard so the snapshot and saved board already
                // contain the pruned memos.
                updateMemo(x, y);
            }
            //after addition, save current board automatically
            saveBoard(false);
            highlightNewNumber(grids[y][x], ori);
            checkGridCorrectness(x, y, grids[y][x], ori);
            checkForWinning();
        }
    }

    public void setMemo(int x, int y, int memo, boolean visible) {
        // Digits outside 1-9 are ignored, which also keeps the memo index in range.
        if (memo > 9 || memo < 1) {
            return;
        }
        getMemoLabel(memo-1, x, y, true).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        memoGrids[y][x][memo-1] = visible;
    }

    public void clearBoard(int x, int y) {
        if (x < 0 || y < 0) {
            return;
        }
        //Not allow to Clear cells that were given
        if (!changable[y][x]) {
            return;
        }
        View view = getView();
        RelativeLayout mainBoard = (RelativeLayout)(view.findViewById(R.id.mainBoard));
        TextView label = (TextView)mainBoard.findViewWithTag(kBoardNumbersTag + y*9 + x);
        label.setText("");
        TextView memo;
        int ori = grids[y][x];
        grids[y][x] = 0;
        isWrong[y][x] = true;
        for (int i = 0; i < 9; ++i) {
            memo = getMemoLabel(i, x, y, false);
            memoGrids[y][x][i] = false;
            if (memo != null) {
                memo.setVisibility(View.INVISIBLE);
            }
        }
        //after clearing this grid, save board automatically.
        saveBoard(false);

        if (ori != 0) { //erase an original number
            numberCounter[ori]--;
            updateNumberCounter(ori);
            // A count of 8 right after the decrement means the digit had reached 9 before this
            // clear.
            if (numberCounter[ori] == 8) {
                isNumberEnabled[ori] = true;
            }
            // Passing 0 as the new digit hides every circle and resets the memos of the erased
            // digit to black.
            highlightNewNumber(0, ori);
            if (isHighlightWrongNumber) {
                checkGridCorrectness(x, y, 0, ori);
            }
        }
    }

    public void restartBoard() {
        elapsedTime = 0;
        try {
            ((TextView) baseView.findViewById(R.id.tvTimer)).setText(String.format("%02d:%02d", elapsedTime / 60, elapsedTime % 60));
        } catch (NullPointerException npe) {
            //view is destroyed
        }
        if (selectX >= 0 && selectY >= 0) { //make sure valid before calling it
            highlightNewNumber(0, grids[selectY][selectX]);
        }
        for (int x = 0; x < 9; ++x) {
            for (int y = 0; y < 9; ++y) {
                // Player entries are cleared and their labels hidden; given cells get their normal
                // colour back and stay visible, which also removes any red marking.
                if (changable[y][x] && grids[y][x] != 0) {
                    int ori = grids[y][x];
                    numberCounter[ori]--;
                    grids[y][x] = 0;
                    isWrong[y][x] = true;
                    setToNormalColor(x, y, false);
                } else if (!changable[y][x]) {
                    setToNormalColor(x, y, true);
                }
                // Every memo on the board is cleared through setMemo, so the labels are hidden as
                // well.
                for (int k = 0; k < 9; ++k) {
                    if (memoGrids[y][x][k]) {
                        setMemo(x, y, k + 1, false);
                    }
                }
            }
        }
        for (int i = 1; i < 10; ++i) {
            if (numberCounter[i] < 9) {
                isNumberEnabled[i] = true;
            }
            updateNumberCounter(i);
        }
        //Prevent the "re-do" after restart
        undoIndex = 0;
        // Keeps only entry 0 with undoIndex 0. restartOnClick then puts the cleared board in its
        // place, so neither undo nor redo can reach states from before the restart.
        if (undoArray.size() > 1) {
            // Only entry 0 is kept, with undoIndex 0; restartOnClick then puts the cleared board
            // in its place, so neither undo nor redo reaches states from before the restart.
            String currentStoredString = undoArray.firstElement();
            undoArray.removeAllElements();
            undoArray.add(currentStoredString);
        }
    }

    //ActivityForResult for WinDialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the win dialog started in checkForWinning; when it returns, the host
        // is asked to go back, and any exception from that callback is dropped.
        if (requestCode == 1) {
            try {
                mListener.onBackRequested();
            } catch (Exception e) {}

        }
    }

    public void checkForWinning() {
        for (int x = 0; x < 9; ++x) {
            for (int y = 0; y < 9; ++y) {
                // Empty cells hold 0 and answer digits are 1-9, so any empty or wrong cell ends
                // the check.
                if (grids[y][x] != answerGrids[y][x]) {
                    return;
                }
            }
        }

        //write to the shared preferences
        SharedPreferences preference = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Marking the level finished with playing 0 makes onCreateView restart it the next time it
        // is opened.
        editor.putInt("KEY_HAS_UNFINISHED_GAME", 0);
        String gameName = Puzzle.stringFromPuzzleType(puzzleType);
        editor.putInt(gameName + chosenLevelId + "KEY_GAME_FINISHED_SUFFIX", 1);
        editor.putInt(gameName + chosenLevelId + "KEY_GAME_PLAYING_SUFFIX", 0);
        editor.apply();

        // A trial run counts as a new record without reading or writing a best time.
        boolean newRecord = isTrial;
        if (!isTrial) {
            int bestTime = preference.getInt(gameName + chosenLevelId + "KEY_GAME_BEST_TIME_SUFFIX", 0);
            // A stored 0 means no best time yet, so the first finish always sets it.
            if (bestTime == 0 || bestTime > elapsedTime) {
                editor.putInt(gameName + chosenLevelId + "KEY_GAME_BEST_TIME_SUFFIX", elapsedTime);
                editor.apply();
                newRecord = true;
            }
        }
        hasWon = true;
        // store the time in Minute & second
        String timeString = String.format(Locale.ENGLISH, "%02d:%02d", elapsedTime / 60, elapsedTime % 60);

        //Count wins until the user has rated or rejected rating
        boolean hasRated = preference.getInt("KEY_HAS_RATED_OR_REJECTED_RATING", 0) == 1;
        // Wins are counted only until the user has rated or declined rating.
        if (!hasRated) {
            int ratingCounter = preference.getInt("KEY_RATING_COUNTER", 0);
            editor.putInt("KEY_RATING_COUNTER", ratingCounter + 1);
            editor.apply();
        }
        Intent intent = new Intent(rootAct, WinDialogActivity.class);
        intent.putExtra(EXTRA_MESSAGE, timeString);
        intent.putExtra(EXTRA_IS_NEW_RECORD, newRecord);
        // Request code 1 sends the result to onActivityResult.
        startActivityForResult(intent, 1);
    }

  /* Check if the number in the block is correct and color it accordingly.
   * Nothing is done when the number did not change.
   */
    public void checkGridCorrectness(int x, int y, int newNum, int oriNum) {
        // An unchanged digit keeps its colour, which is why callers pass the previous value.
        if (newNum == oriNum) {
            return;
        }
        if (isHighlightWrongNumber) {
            if (isGridCorrect(x, y)) {
                setToNormalColor(x, y);
            } else {
                setToColor(Color.RED, x, y);
            }
        }
    }

    public boolean isGridCorrect(int x, int y) {
        return isGridCorrect(x, y, grids[y][x]);
    }

    public boolean isGridCorrect(int x, int y, int intendedNumber) {
        // Correctness compares only with the stored answer, not with row or column rules.
        return answerGrids[y][x] == intendedNumber;
    }

    public void saveBoard(boolean isNewGame) {
        // Builds the 81-digit board string row by row and the 729-flag memo string with 9 flags
        // per cell in the same order.
        String result = "", resultOfMemo = "";
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                result += Integer.toString(grids[y][x]);
                for (int k = 0; k < 9; ++k) {
                    resultOfMemo += Integer.toString(memoGrids[y][x][k] ? 1 : 0);
                }
            }
        }
        // isNewGame only skips the preference writes; the undo list is updated either way.
        if (!isNewGame) {
            String gameName = Puzzle.stringFromPuzzleType(puzzleType);
            SharedPreferences preferences = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(gameName + chosenLevelId + "KEY_GAME_PLAYING_SUFFIX", 1);
            editor.putString(gameName + chosenLevelId + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX", result);
            editor.putString(gameName + chosenLevelId + "KEY_BOARD_MEMO_NUMBERS_SUFFIX", resultOfMemo);
            // Records which variant and level were played last, as "name;level", and that an
            // unfinished game exists.
            editor.putString("KEY_LAST_PLAYED_GAME", gameName + ";" + chosenLevelId);
            editor.putInt("KEY_HAS_UNFINISHED_GAME", 1);
            editor.apply();
        }
        //undo-ability of this game
        while (undoIndex + 1 < undoArray.size()) {
            undoArray.removeElementAt(undoArray.size()-1);
        }
        undoArray.add(result + "," + resultOfMemo);
        ++undoIndex;
        // The list holds at most 50 entries: adding a 51st removes the oldest and moves undoIndex
        // back one, so it still points at the newest entry.
        while (undoArray.size() > 50) {
            --undoIndex;
            undoArray.removeElementAt(0);
        }
    }

    /**
     * Stores the board that undo or redo brought back as the progress, leaving the undo list as it
     * is.
     */
    void saveUndoneBoard(String result, String resultOfMemo) {
        // Writes only the two board strings; the playing flag and last-played keys are left
        // unchanged.
        String gameName = Puzzle.stringFromPuzzleType(puzzleType);
        SharedPreferences.Editor editor = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).edit();
        editor.putString(gameName + chosenLevelId + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX", result);
        editor.putString(gameName + chosenLevelId + "KEY_BOARD_MEMO_NUMBERS_SUFFIX", resultOfMemo);
        editor.apply();
    }

    public boolean loadBoard() {
        String gameName = Puzzle.stringFromPuzzleType(puzzleType);
        SharedPreferences preferences = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        int stored = preferences.getInt(gameName + chosenLevelId + "KEY_GAME_PLAYING_SUFFIX", 0);
        // Without the playing flag there is no progress to load, and the puzzle's givens are used.
        if (stored == 0) {
            return false;
        }
        String result = preferences.getString(gameName + chosenLevelId + "KEY_BOARD_NORMAL_NUMBERS_SUFFIX", "");
        String resultOfMemo = preferences.getString(gameName + chosenLevelId + "KEY_BOARD_MEMO_NUMBERS_SUFFIX", "");

        // Strings of the wrong length are rejected, so the parser below only sees complete boards.
        if (result.length() != 81 || resultOfMemo.length() != 729) {
            return false;
        }
        loadBoardFromBoardNumberString(result, resultOfMemo);
        return true;
    }

    /**
     * Expects the 81 and 729 character layout that saveBoard writes; shorter strings would throw
     * StringIndexOutOfBoundsException.
     */
    public void loadBoardFromBoardNumberString(String result, String resultOfMemo) {
        for (int y = 0; y < 9; ++y){
            for (int x = 0; x < 9; ++x){
                int num = result.charAt(y*9+x) - '0';
                grids[y][x] = num;
                for (int k = 0; k < 9; ++k) {
                    // Memo flag index is y*81 + x*9 + k: cell (2, 1), digit index 4 reads position
                    // 81 + 18 + 4 = 103.
                    memoGrids[y][x][k] = (resultOfMemo.charAt(y*81+x*9+k) == '1');
                }
            }
        }
    }

    public void resetBoardGridsAndMemos() {
        for (int y = 0; y < 9; ++y) {
            for (int x = 0; x < 9; ++x) {
                // Given cells are skipped since undo and redo never change them.
                if (!changable[y][x]) continue;
                int newNum = grids[y][x];
                TextView label = (TextView)((RelativeLayout)getView().findViewById(R.id.mainBoard)).findViewWithTag(kBoardNumbersTag + x + y * 9);
                int oldNum = 0;
                try {
                    // An empty label text fails to parse and counts as 0.
                    oldNum = Integer.parseInt("" + label.getText());
                } catch (NumberFormatException nfe) {
                    oldNum = 0;
                }
                label.setVisibility(newNum == 0 ? View.INVISIBLE : View.VISIBLE);
                // Empty cells get the text "0" but are hidden; a later parse of it also yields 0.
                label.setText(""+newNum);
                if (isHighlightWrongNumber) {
                    checkGridCorrectness(x, y, newNum, oldNum);
                }
                for (int i = 0; i < 9; ++i) {
                    TextView memo = getMemoLabel(i, x, y, false);
                    if (memo != null) {
                        // Memos are shown only when set and when memo visibility is switched on.
                        memo.setVisibility(memoGrids[y][x][i] && memoManualVisible ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    boolean isOutOfBoard(int tarX, int tarY) {
        return tarX < 0 || tarY < 0 || tarX > 8 || tarY > 8;
    }

    /**
     * Runs on the Timer's background thread and hands all work to the UI thread, so fields and
     * views are only touched there.
     */
    class timerClickTask extends TimerTask {
        @Override
        public void run () {
            rootAct.runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    if (isPaused) {
                        return;
                    }
                    if (hasWon) {
                        // Cancelling from inside a tick stops all later runs once the game is won.
                        timer.cancel();
                        timer.purge();
                        return;
                    }
                    // The time stops growing at 5999 seconds, which displays as 99:59; each
                    // counted second is written to preferences so a resumed game keeps its time.
                    if (elapsedTime < 5999) {
                        elapsedTime++;
                        String gameName = Puzzle.stringFromPuzzleType(puzzleType);
                        SharedPreferences.Editor editor = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).edit();
                        editor.putInt(gameName + chosenLevelId + "KEY_GAME_TIME_SUFFIX", elapsedTime);
                        editor.apply();
                    }
                    String elapsedTimeString = String.format("%02d:%02d", elapsedTime/60, elapsedTime%60);
                    ((TextView)baseView.findViewById(R.id.tvTimer)).setText(elapsedTimeString);
                }
            });
        }
    }
}
