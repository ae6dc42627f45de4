/*
 * Opens the first level and a level titled 200 for each of seven puzzle types, and checks what the
 * board draws for each type. It then taps Hint and checks every memo left. allowed() states each
 * type's rule between two squares. It must hold for every memo against every filled square, and
 * each empty square's answer must be among its memos.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class VariantsTest extends AppTest {
    private static int color(View v) {
        // Expects a plain colour background; any other drawable throws ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Whether digit k at (x, y) may stand beside digit v at (x2, y2) under the type's rules. */
    private static boolean allowed(Puzzle.PuzzleType type, MainGameFragment g, int x, int y, int k, int x2, int y2, int v) {
        // peer starts as the classic rule: same column, same row, or same 3x3 box, where x / 3 and
        // y / 3 pick the box.
        int dx = Math.abs(x - x2), dy = Math.abs(y - y2);
        boolean peer = x == x2 || y == y2 || (x / 3 == x2 / 3 && y / 3 == y2 / 3);
        switch (type) {
            case kTypeAntiKing: peer |= dx == 1 && dy == 1; break;
            // dx * dy equals 2 only for a knight's step, 1 by 2 or 2 by 1.
            case kTypeAntiKnight: peer |= dx * dy == 2; break;
            case kTypeArgyle:
                // Argyle adds four lines of fixed x - y and four of fixed x + y. Squares are peers
                // when both lie on the same line; for example, (5, 1) and (7, 3) both have x - y =
                // 4.
                for (int d : new int[]{1, -1, 4, -4}) peer |= x - y == d && x2 - y2 == d;
                for (int d : new int[]{7, 9, 4, 12}) peer |= x + y == d && x2 + y2 == d;
                break;
            case kTypeConsecutive:
            case kTypeNonConsecutive:
                // For edge neighbours, a set bar requires digits one apart and no bar forbids it.
                // vLines is read at the left column and hLines at the upper row.
                if (dx + dy == 1) {
                    boolean bar = dx == 1 ? g.vLines[y][Math.min(x, x2)] : g.hLines[Math.min(y, y2)][x];
                    if ((Math.abs(k - v) == 1) != bar) return false;
                }
                break;
            default:
        }
        // Only peers may not hold the same digit.
        return !(peer && k == v);
    }

    @Test
    public void eachVariantDrawsItsBoardAndItsHintKeepsOnlyAllowedMemos() {
        start();
        Puzzle.PuzzleType[] types = {Puzzle.PuzzleType.kTypeNormal, Puzzle.PuzzleType.kTypeAntiDiagonal, Puzzle.PuzzleType.kTypeConsecutive,
                Puzzle.PuzzleType.kTypeNonConsecutive, Puzzle.PuzzleType.kTypeArgyle, Puzzle.PuzzleType.kTypeAntiKing, Puzzle.PuzzleType.kTypeAntiKnight};
        int gridX = activity.getResources().getColor(R.color.grid_x);
        for (Puzzle.PuzzleType type : types) {
            String name = Puzzle.normalStringFromPuzzleType(type, activity);
            boolean free = type == Puzzle.PuzzleType.kTypeNormal || type == Puzzle.PuzzleType.kTypeAntiDiagonal;
            // Paid types open index 0 from the trial list; free types open it from the normal
            // list.
            openLevel(type, 0, !free);
            assertEquals(name + " - Level 1", ((TextView) view(R.id.tvLevelTitle)).getText().toString());
            // Index 199 for free types and index 207 for paid types both display as Level 200.
            MainGameFragment g = openLevel(type, free ? 199 : 207, false);
            assertEquals(name + " - Level 200", ((TextView) view(R.id.tvLevelTitle)).getText().toString());

            ViewGroup board = view(R.id.mainBoard);
            int lines = 0, bars = 0, flags = 0;
            for (int i = 0; i < board.getChildCount(); i++) {
                View child = board.getChildAt(i);
                // Untagged ImageViews count as drawn lines, eight only for Argyle. Plain Views
                // with a white background count as bars.
                lines += child instanceof ImageView && child.getTag() == null ? 1 : 0;
                bars += child.getClass() == View.class && color(child) == Color.WHITE ? 1 : 0;
            }
            // Counts vLines up to column 7 and hLines up to row 7, the eight gaps in each
            // direction, to match one bar per set flag.
            for (int y = 0; y < 9; y++) for (int x = 0; x < 9; x++) flags += (x < 8 && g.vLines[y][x] ? 1 : 0) + (y < 8 && g.hLines[y][x] ? 1 : 0);
            assertEquals(type == Puzzle.PuzzleType.kTypeArgyle ? 8 : 0, lines);
            assertEquals(flags, bars);
            assertTrue(type == Puzzle.PuzzleType.kTypeConsecutive ? flags > 0 : flags == 0);
            // Only Anti-Diagonal colours square (2, 6) with grid_x, while square (4, 1) has the
            // region2 colour in every type.
            assertEquals(type == Puzzle.PuzzleType.kTypeAntiDiagonal, color(cell(2, 6)) == gridX);
            assertEquals(activity.getResources().getColor(R.color.region2), color(cell(4, 1)));

            tap(R.id.btnHint);
            for (int y = 0; y < 9; y++) for (int x = 0; x < 9; x++) {
                if (g.grids[y][x] != 0) continue;
                assertTrue(type + " hint dropped the answer", g.memoGrids[y][x][g.answerGrids[y][x] - 1]);
                for (int k = 1; k <= 9; k++) {
                    if (!g.memoGrids[y][x][k - 1]) continue;
                    assertEquals(View.VISIBLE, g.getMemoLabel(k - 1, x, y, false).getVisibility());
                    for (int y2 = 0; y2 < 9; y2++) for (int x2 = 0; x2 < 9; x2++) {
                        if ((x2 != x || y2 != y) && g.grids[y2][x2] != 0) {
                            assertTrue(type + " memo " + k, allowed(type, g, x, y, k, x2, y2, g.grids[y2][x2]));
                        }
                    }
                }
            }
        }
    }
}
