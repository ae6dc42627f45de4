/*
 * Shows solved counts, best times and average times per difficulty for seven puzzle variants, and
 * for all variants combined. onCreateView reads each puzzle's finished flag and best time from
 * shared preferences once. It folds them into per-variant tables and overall tables keyed by
 * difficulty, then calls refreshDisplay. Each numbered list button stores its choice in
 * currentChoosingBtn through onClick, and refreshDisplay copies the matching tables into five text
 * rows, the fifth being a total. The back button forwards to a Listener, which must be set through
 * setListener before it is tapped.
 */
package com.dravador.sudokurevolution2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class StatisticsFragment extends Fragment implements View.OnClickListener
{
    /**
     * Overall tables indexed by difficulty 0 to 3; a best time of -1 means nothing at that level
     * has been solved yet.
     */
    int ovSolved[], ovBestTime[], ovAvgTime[];
    /**
     * Per-variant tables: the first index is the position in the types array of onCreateView, the
     * second the difficulty; only rows 0 to 6 are filled.
     */
    int arSolved[][], arBestTime[][], arAvgTime[][];
    Activity rootAct;
    View baseView;

    /**
     * 0 selects the overall tables; a value n above 0 selects variant row n - 1, matched against
     * each list button's numeric tag.
     */
    int currentChoosingBtn;

    public interface Listener
    {
        public abstract void onBackRequested();
    }

    Listener mListener = null;

    public void onClick(View v)
    {
        if(v.getId() == R.id.btnBack)
        {
            mListener.onBackRequested();
        }
        else
        {
            // Every non-back button must carry a tag whose text parses as an integer, or this
            // throws NumberFormatException.
            currentChoosingBtn = Integer.valueOf("" + v.getTag());
            refreshDisplay();
        }
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.statistics_fragment, container, false);

        rootAct = getActivity();
        baseView = v;

        int[] arBtnId = {
                        R.id.btnBack,
        };

        for(int i = 0; i < arBtnId.length; i++)
        {
            Button b = (Button) v.findViewById(arBtnId[i]);
            b.setOnClickListener(this);
            StateDrawable.buttonEffect(b);
        }

        // Each child of the list is cast to Button, so anything else placed here would throw
        // ClassCastException.
        LinearLayout scrollView = (LinearLayout) v.findViewById(R.id.scrollView);
        for(int i = 0; i < scrollView.getChildCount(); i++)
        {
            Button b = (Button) scrollView.getChildAt(i);
            b.setOnClickListener(this);
        }

        Typeface typeFace = Typeface.createFromAsset(rootAct.getAssets(), "fonts/Arial Rounded Bold.ttf");

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(typeFace);

        arSolved = new int[20][4];
        arBestTime = new int[20][4];
        arAvgTime = new int[20][4];

        ovSolved = new int[4];
        ovBestTime = new int[4];
        ovAvgTime = new int[4];

        for(int a = 0; a < 20; a++)
        {
            for(int b = 0; b < 4; b++)
            {
                arSolved[a][b] = 0;
                // -1 marks no best time yet, so the first solved puzzle always wins the minimum
                // test below.
                arBestTime[a][b] = -1;
                arAvgTime[a][b] = 0;
            }
        }

        for(int a = 0; a < 4; a++)
        {
            ovSolved[a] = 0;
            ovBestTime[a] = -1;
            ovAvgTime[a] = 0;
        }

        SharedPreferences settings = rootAct.getSharedPreferences("PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        Puzzle.PuzzleType types[] = {
                Puzzle.PuzzleType.kTypeNormal,
                Puzzle.PuzzleType.kTypeAntiDiagonal,
                Puzzle.PuzzleType.kTypeConsecutive,
                Puzzle.PuzzleType.kTypeNonConsecutive,
                Puzzle.PuzzleType.kTypeArgyle,
                Puzzle.PuzzleType.kTypeAntiKing,
                Puzzle.PuzzleType.kTypeAntiKnight
        };

        for(int i = 0; i < 7; i++)
        {
            Puzzle.PuzzleType type = types[i];
            String typeStr = Puzzle.stringFromPuzzleType(type);
            // Normal and anti-diagonal sets hold 200 puzzles; the other variants hold 208, and
            // diffLevel spreads the 8 extra over the four levels.
            int noOfPuzzle = ((type == Puzzle.PuzzleType.kTypeNormal) || (type == Puzzle.PuzzleType.kTypeAntiDiagonal)) ? 200 : 208;
            for(int j = 0; j < noOfPuzzle; j++)
            {
                // Keys join the variant string, the puzzle index and a fixed suffix; absent keys
                // read as 0, so unplayed puzzles add nothing, and a finished puzzle must store 1
                // to count once.
                int solved = settings.getInt(typeStr + j + "KEY_GAME_FINISHED_SUFFIX", 0);
                int diffLevel = diffLevel(j, types[i]);
                arSolved[i][diffLevel] += solved;

                int levelBestTime = settings.getInt(typeStr + j + "KEY_GAME_BEST_TIME_SUFFIX", 0);
                // This holds a running sum of stored best times; it becomes an average only after
                // the division by the solved count below.
                arAvgTime[i][diffLevel] += levelBestTime;

                if(arBestTime[i][diffLevel] < 0 || arBestTime[i][diffLevel] > levelBestTime)
                {
                    // Only finished puzzles can set a best time, and the overall per-difficulty
                    // minimum is updated in the same step.
                    if(solved == 1)
                    {
                        arBestTime[i][diffLevel] = levelBestTime;
                        if(ovBestTime[diffLevel] < 0 || ovBestTime[diffLevel] > levelBestTime)
                        {
                            ovBestTime[diffLevel] = levelBestTime;
                        }
                    }
                }
            }

            for(int j = 0; j < 4; j++)
            {
                ovSolved[j] += arSolved[i][j];
                if(arSolved[i][j] > 0)
                {
                    // The raw sum joins the overall total before this variant's entry is divided,
                    // so the overall average is total time over total solved; for example, 3
                    // solved with sum 600 leaves 200 here.
                    ovAvgTime[j] += arAvgTime[i][j];
                    arAvgTime[i][j] /= arSolved[i][j];
                }
            }
        }

        for(int j = 0; j < 4; j++)
        {
            // Skipping zero counts avoids division by zero and leaves that average at 0.
            if(ovSolved[j] != 0)
            {
                ovAvgTime[j] /= ovSolved[j];
            }
        }

        int grandAvg = 0;
        int grandBest = -1;
        int grandSum = 0;

        for(int i = 0; i < 7; i++)
        {
            for(int j = 0; j < 3; j++)
            {
                grandSum += arSolved[i][j];
                if(grandBest < 0 || grandBest > arBestTime[i][j])
                {
                    if(arBestTime[i][j] > 0)
                    {
                        grandBest = arBestTime[i][j];
                    }
                }
                grandAvg += arSolved[i][j] * arAvgTime[i][j];
            }
        }

        if(grandSum > 0)
        {
            grandAvg /= grandSum;
        }

        // Starts on the overall view.
        currentChoosingBtn = 0;
        refreshDisplay();

        return v;
    }

    public void refreshDisplay()
    {
        LinearLayout scrollView = (LinearLayout) baseView.findViewById(R.id.scrollView);

        for(int i = 0; i < scrollView.getChildCount(); i++)
        {
            View v = scrollView.getChildAt(i);
            // Only exact Button instances are recoloured: the selected one turns translucent
            // yellow, the rest grey.
            if(v.getClass() == Button.class)
            {
                Button b = (Button) v;
                if(Integer.parseInt("" + b.getTag()) == currentChoosingBtn)
                {
                    b.setBackgroundColor(Color.argb(120, 255, 255, 0));
                }
                else b.setBackgroundColor(Color.argb(120, 100, 100, 100));
            }
        }

        int solved[] = new int[5];
        int bestTime[] = new int[5];
        int avgTime[] = new int[5];

        // Slot 4 holds totals across the four difficulties.
        solved[4] = 0;
        bestTime[4] = -1;
        avgTime[4] = 0;

        int choice = currentChoosingBtn;

        for(int i = 0; i < 4; i++)
        {
            if(choice > 0)
            {
                solved[i] = arSolved[choice - 1][i];
                bestTime[i] = arBestTime[choice - 1][i];
                avgTime[i] = arAvgTime[choice - 1][i];
            }
            else
            {
                solved[i] = ovSolved[i];
                bestTime[i] = ovBestTime[i];
                avgTime[i] = ovAvgTime[i];
            }

            solved[4] += solved[i];
            // Weights each level's average by its solved count; 2 solved averaging 100 and 3
            // averaging 200 give (200 + 600) / 5 = 160.
            avgTime[4] += avgTime[i] * solved[i];

            // The total best is the smallest positive best; levels at -1 or 0 are skipped, so it
            // stays -1 if none qualify.
            if(bestTime[4] < 0 || bestTime[4] > bestTime[i])
            {
                if(bestTime[i] > 0)
                {
                    bestTime[4] = bestTime[i];
                }
            }
        }
        if(solved[4] != 0)
        {
            avgTime[4] /= solved[4];
        }

        int[] arrTV_Solved = {
                R.id.tv_beginner_solved,
                R.id.tv_easy_solved,
                R.id.tv_medium_solved,
                R.id.tv_hard_solved,
                R.id.tv_overall_solved
        };

        int[] arrTV_Average = {
                R.id.tv_beginner_average,
                R.id.tv_easy_average,
                R.id.tv_medium_average,
                R.id.tv_hard_average,
                R.id.tv_overall_average
        };

        int[] arrTV_Best = {
                R.id.tv_beginner_best,
                R.id.tv_easy_best,
                R.id.tv_medium_best,
                R.id.tv_hard_best,
                R.id.tv_overall_best
        };

        for(int i = 0; i < 5; i++)
        {
            TextView tvSolved = (TextView) baseView.findViewById(arrTV_Solved[i]);
            TextView tvAverage = (TextView) baseView.findViewById(arrTV_Average[i]);
            TextView tvBest = (TextView) baseView.findViewById(arrTV_Best[i]);

            tvSolved.setText("" + solved[i]);

            // Times are seconds shown as minutes and seconds, so 125 becomes 02:05; rows with
            // nothing solved show dashes instead.
            if(solved[i] != 0)
            {
                tvBest.setText(String.format("%02d:%02d", bestTime[i] / 60, bestTime[i] % 60));
                tvAverage.setText(String.format("%02d:%02d", avgTime[i] / 60, avgTime[i] % 60));
            }
            else
            {
                tvBest.setText("------");
                tvAverage.setText("------");
            }
        }
    }

    /**
     * Maps a puzzle index to difficulty 0 to 3. For 200-puzzle variants each band of 50 is one
     * level, so index 120 gives 2. For the others, indexes 0 to 7 go in pairs to levels 0 to 3
     * (index 5 gives 2), and the rest are banded by 50 after removing those 8 (index 207 gives 199
     * / 50 = 3).
     */
    int diffLevel(int id, Puzzle.PuzzleType type)
    {
        if(type == Puzzle.PuzzleType.kTypeNormal || type == Puzzle.PuzzleType.kTypeAntiDiagonal)
        {
            return id / 50;
        }
        else
        {
            if(id < 8)
            {
                return id / 2;
            }
            else return ((id - 8) / 50);
        }
    }
}
