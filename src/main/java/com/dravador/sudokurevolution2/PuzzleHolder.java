/*
 * Single shared object that parses the puzzle asset once into a map from type key to a
 * semicolon-separated puzzle list, and remembers the level id and puzzle type the player chose.
 * Callers run importPuzzleData with a Context before getPuzzle, which finds the list through
 * puzzleTxtKeyForType and picks one entry by index. shownLevelId turns a zero-based level id into
 * the number shown to the player.
 */
package com.dravador.sudokurevolution2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class PuzzleHolder {
    int chosenLevelId = 0;
    Puzzle.PuzzleType chosenPuzzleType = Puzzle.PuzzleType.kTypeNormal;

    public boolean isHasImportedPuzzle() {
        return hasImportedPuzzle;
    }

    public void setHasImportedPuzzle(boolean hasImportedPuzzle) {
        this.hasImportedPuzzle = hasImportedPuzzle;
    }

    public int getChosenLevelId() {
        return chosenLevelId;
    }

    public void setChosenLevelId(int chosenLevelId) {
        this.chosenLevelId = chosenLevelId;
    }

    public Puzzle.PuzzleType getChosenPuzzleType() {
        return chosenPuzzleType;
    }

    public void setChosenPuzzleType(Puzzle.PuzzleType chosenPuzzleType) {
        this.chosenPuzzleType = chosenPuzzleType;
    }

    boolean hasImportedPuzzle = false;
    /**
     * Filled only by importPuzzleData; each key is a type key from puzzleTxtKeyForType and each
     * value is that type's puzzles joined by ';'.
     */
    Hashtable<String, String> puzzleDict = new Hashtable<String, String>();


    private PuzzleHolder() {

    }

    private static PuzzleHolder puzzleHolder;

    /**
     * Synchronized so threads racing on first use still share one instance, which lives for the
     * whole process.
     */
    public synchronized static PuzzleHolder getPuzzleHolder() {
        if (puzzleHolder == null) {
            puzzleHolder = new PuzzleHolder();
        }
        return puzzleHolder;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public void importPuzzle(Puzzle.PuzzleType puzzleType, String puzzle) {
    }

    /**
     * These keys name the sections of the asset text and differ from the preference prefixes in
     * Puzzle.stringFromPuzzleType.
     */
    public static String puzzleTxtKeyForType(Puzzle.PuzzleType puzzleType) {
        if (puzzleType == Puzzle.PuzzleType.kTypeNormal) {
            return "Norm";
        } else if (puzzleType == Puzzle.PuzzleType.kTypeNonConsecutive) {
            return "NonCon";
        } else if (puzzleType == Puzzle.PuzzleType.kTypeConsecutive) {
            return "Con";
        } else if (puzzleType == Puzzle.PuzzleType.kTypeArgyle) {
            return "Argyle";
        } else if (puzzleType == Puzzle.PuzzleType.kTypeAntiKnight) {
            return "AntiKnight";
        } else if (puzzleType == Puzzle.PuzzleType.kTypeAntiKing) {
            return "AntiKing";
        } else {
            return "AntiDiag";
        }
    }

    /**
     * Normal and anti-diagonal just add 1, so level 10 shows as 11. Other types subtract 8 from
     * level ids 8 and above: level 5 shows 6, level 8 shows 1 and level 10 shows 3.
     */
    public int shownLevelId(int levelId, Puzzle.PuzzleType puzzleType) {
        int returnedLevelIdFirst = levelId + 1;
        if (puzzleType == Puzzle.PuzzleType.kTypeNormal || puzzleType == Puzzle.PuzzleType.kTypeAntiDiagonal) {
            return returnedLevelIdFirst;
        }
        int returnedLevelIdSecond = (levelId < 8) ? 0 : 8;
        return returnedLevelIdFirst - returnedLevelIdSecond;
    }

    public void importPuzzleData(Context context) {
        if (isHasImportedPuzzle()) {
            return;
        }
        AssetManager am = context.getAssets();
        InputStream fis;
        try {
            fis = am.open("sr2.txt");
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            String text = new String(buffer);
            // Entries are separated by '|' and each must be exactly "key:value"; an entry with no
            // colon or with more than one is skipped, and spaces around both parts are trimmed.
            String[] items = text.split("\\|");
            for (int i = 0; i < items.length; i++) {
                String[] pairs = items[i].split(":");
                if (pairs.length == 2) {
                    String key = pairs[0].trim();
                    String val = pairs[1].trim();
                    puzzleDict.put(key, val);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setHasImportedPuzzle(true);

    }

    public int totalPuzzleNumber() {
        // Counts map entries, which is one per type key found in the asset.
        return puzzleDict.size();
    }

    public String getPuzzle(int puzzleId, Puzzle.PuzzleType puzzleType) {
        String typeKey = puzzleTxtKeyForType(puzzleType);
        String[] puzzleArr = puzzleDict.get(typeKey).split(";");
        // An id past the end of the list gives an empty string instead of throwing.
        if (puzzleId < puzzleArr.length) {
            return puzzleArr[puzzleId];
        } else {
            return "";
        }
    }
}
