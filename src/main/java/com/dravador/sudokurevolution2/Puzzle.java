/*
 * Holds one 9×9 puzzle, with its id, given numbers, solution, region map, even-cell flags and
 * variant type, and supplies static mappings from each PuzzleType to a storage string, a help page
 * index, help text and a display name. The strings from stringFromPuzzleType are turned back into
 * types by getTypeFromString and also prefix saved-game preference keys, such as those
 * OptionsFragment.clearAllData removes. Each grid is stored row-first, so accessors taking (x, y)
 * index [y][x].
 */
package com.dravador.sudokurevolution2;

import android.content.Context;

public class Puzzle {
    int puzzle_ID;
    int[][] question;
    int[][] answer;

    public enum PuzzleType {
        /**
         * kNumberOfTypes is a count marker, not a playable type; every mapping below sends it to
         * the anti-diagonal result through its final else.
         */
        kTypeNormal, kTypeAntiDiagonal, kTypeConsecutive, kTypeNonConsecutive, kTypeArgyle, kTypeAntiKing, kTypeAntiKnight, kNumberOfTypes
    }

    PuzzleType puzzleType;
    /**
     * Region number for each cell, indexed [y][x] like the other grids.
     */
    int[][] region;
    boolean[][] isEven;


    /**
     * Any type not matched earlier, anti-diagonal included, ends in the final else, so this never
     * returns null.
     */
    public static String stringFromPuzzleType(PuzzleType puzzleType) {
        if (puzzleType == PuzzleType.kTypeNormal) {
            return "norm";
        } else if (puzzleType == PuzzleType.kTypeNonConsecutive) {
            return "noncon";
        } else if (puzzleType == PuzzleType.kTypeConsecutive) {
            return "con";
        } else if (puzzleType == PuzzleType.kTypeArgyle) {
            return "argyle";
        } else if (puzzleType == PuzzleType.kTypeAntiKnight) {
            return "anti-knight";
        } else if (puzzleType == PuzzleType.kTypeAntiKing) {
            return "anti-king";
        } else {
            return "anti-diagonal";
        }
    }

    /**
     * Page indexes run 0 to 6: normal 0, anti-diagonal 1, consecutive 2, non-consecutive 3, Argyle
     * 4, anti-king 5, anti-knight 6. helpText uses the same order, with resource number equal to
     * page plus one.
     */
    public static int helpPage(PuzzleType puzzleType) {
        if (puzzleType == PuzzleType.kTypeNormal) {
            return 0;
        } else if (puzzleType == PuzzleType.kTypeNonConsecutive) {
            return 3;
        } else if (puzzleType == PuzzleType.kTypeConsecutive) {
            return 2;
        } else if (puzzleType == PuzzleType.kTypeArgyle) {
            return 4;

        } else if (puzzleType == PuzzleType.kTypeAntiKnight) {
            return 6;
        } else if (puzzleType == PuzzleType.kTypeAntiKing) {
            return 5;
        } else {
            return 1;
        }
    }

    /**
     * The string chosen is always help0N with N equal to helpPage for the same type plus one; for
     * example consecutive gives page 2 and help03.
     */
    public static String helpText(PuzzleType puzzleType, Context context) {
        if (puzzleType == PuzzleType.kTypeNormal) {
            return context.getString(R.string.help01);
        } else if (puzzleType == PuzzleType.kTypeNonConsecutive) {
            return context.getString(R.string.help04);
        } else if (puzzleType == PuzzleType.kTypeConsecutive) {
            return context.getString(R.string.help03);
        } else if (puzzleType == PuzzleType.kTypeArgyle) {
            return context.getString(R.string.help05);

        } else if (puzzleType == PuzzleType.kTypeAntiKnight) {
            return context.getString(R.string.help07);
        } else if (puzzleType == PuzzleType.kTypeAntiKing) {
            return context.getString(R.string.help06);
        } else {
            return context.getString(R.string.help02);
        }
    }

    public static String normalStringFromPuzzleType(PuzzleType puzzleType, Context context) {
        if (puzzleType == PuzzleType.kTypeNormal) {
            return context.getString(R.string.mode_normal);
        } else if (puzzleType == PuzzleType.kTypeNonConsecutive) {
            return context.getString(R.string.mode_non_con);
        } else if (puzzleType == PuzzleType.kTypeConsecutive) {
            return context.getString(R.string.mode_con);
        } else if (puzzleType == PuzzleType.kTypeArgyle) {
            return context.getString(R.string.mode_argyle);
        } else if (puzzleType == PuzzleType.kTypeAntiKnight) {
            return context.getString(R.string.mode_anti_knight);
        } else if (puzzleType == PuzzleType.kTypeAntiKing) {
            return context.getString(R.string.mode_anti_king);
        } else {

            return context.getString(R.string.mode_anti_diag);
        }
    }

    /**
     * Reverses stringFromPuzzleType; any unknown string, including an empty one, gives
     * kTypeAntiDiagonal, and a null argument throws on equals.
     */
    public static PuzzleType getTypeFromString(String typeString) {
        PuzzleType c;
        if (typeString.equals("norm")) {
            c = PuzzleType.kTypeNormal;
        } else if (typeString.equals("noncon")) {
            c = PuzzleType.kTypeNonConsecutive;
        } else if (typeString.equals("con")) {
            c = PuzzleType.kTypeConsecutive;
        } else if (typeString.equals("argyle")) {
            c = PuzzleType.kTypeArgyle;
        } else if (typeString.equals("anti-knight")) {
            c = PuzzleType.kTypeAntiKnight;
        } else if (typeString.equals("anti-king")) {
            c = PuzzleType.kTypeAntiKing;
        } else {
            c = PuzzleType.kTypeAntiDiagonal;
        }
        return c;
    }

    /**
     * Starts with all-zero 9×9 grids, id 0 and the normal type; callers fill the cells through the
     * setters.
     */
    public Puzzle() {
        puzzle_ID = 0;
        question = new int[9][9];
        answer = new int[9][9];
        puzzleType = PuzzleType.kTypeNormal;
        region = new int[9][9];
        isEven = new boolean[9][9];
    }

    public void setQuestion(int number, int x, int y) {
        // x is the column and y the row, so the array is indexed [y][x]; values outside 0 to 8
        // throw ArrayIndexOutOfBoundsException.
        question[y][x] = number;
    }

    public int getQuestion(int x, int y) {
        return question[y][x];
    }

    public void setAnswer(int number, int x, int y) {
        answer[y][x] = number;
    }

    public int getAnswer(int x, int y) {
        return answer[y][x];
    }

    public void setIsEven(boolean even, int x, int y) {
        isEven[y][x] = even;
    }

    public boolean getIsEven(int x, int y) {
        return isEven[y][x];
    }

    public void setRegion(int regionNum, int x, int y) {
        region[y][x] = regionNum;
    }

    public int getRegion(int x, int y) {
        return region[y][x];
    }


}
