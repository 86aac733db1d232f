/*
 * Stand-in for Neil Fraser's diff_match_patch (name.fraser.neil.plaintext): only diff_main, which
 * here is a character diff built on a longest common subsequence. The result is a list of runs;
 * where text was replaced, the DELETE run comes before the INSERT run, and runs of one kind are
 * never next to each other.
 */
package name.fraser.neil.plaintext;

import java.util.LinkedList;

public class diff_match_patch {

    /** What a run does to the first text to make the second. */
    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    /** One run of the diff: text deleted from the first text, inserted, or kept. */
    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }

        @Override
        public String toString() {
            return "Diff(" + operation + ",\"" + text + "\")";
        }
    }

    /**
     * The runs that turn text1 into text2. Keeping the EQUAL and DELETE runs gives text1; keeping
     * the EQUAL and INSERT runs gives text2. Two equal texts give one EQUAL run (none when empty).
     */
    public LinkedList<Diff> diff_main(String text1, String text2) {
        // The common start and end are kept as they are, so the table covers only the middle.
        int prefix = 0;
        int shorter = Math.min(text1.length(), text2.length());
        while (prefix < shorter && text1.charAt(prefix) == text2.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < shorter - prefix
                && text1.charAt(text1.length() - 1 - suffix) == text2.charAt(text2.length() - 1 - suffix)) {
            suffix++;
        }
        String a = text1.substring(prefix, text1.length() - suffix);
        String b = text2.substring(prefix, text2.length() - suffix);

        // common[i][j] = length of the longest common subsequence of a from i and b from j
        int n = a.length();
        int m = b.length();
        int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                if (a.charAt(i) == b.charAt(j)) {
                    common[i][j] = common[i + 1][j + 1] + 1;
                } else {
                    common[i][j] = Math.max(common[i + 1][j], common[i][j + 1]);
                }
            }
        }

        LinkedList<Diff> diffs = new LinkedList<Diff>();
        append(diffs, Operation.EQUAL, text1.substring(0, prefix));
        StringBuilder deleted = new StringBuilder();
        StringBuilder inserted = new StringBuilder();
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && a.charAt(i) == b.charAt(j)) {
                appendChange(diffs, deleted, inserted);
                append(diffs, Operation.EQUAL, String.valueOf(a.charAt(i)));
                i++;
                j++;
            } else if (j == m || (i < n && common[i + 1][j] >= common[i][j + 1])) {
                deleted.append(a.charAt(i++));
            } else {
                inserted.append(b.charAt(j++));
            }
        }
        appendChange(diffs, deleted, inserted);
        append(diffs, Operation.EQUAL, text1.substring(text1.length() - suffix));
        return diffs;
    }

    /** Adds the pending deleted text and then the pending inserted text, and clears both. */
    private static void appendChange(LinkedList<Diff> diffs, StringBuilder deleted, StringBuilder inserted) {
        append(diffs, Operation.DELETE, deleted.toString());
        append(diffs, Operation.INSERT, inserted.toString());
        deleted.setLength(0);
        inserted.setLength(0);
    }

    /** Adds text as a run, joining it to the last run when that has the same operation. */
    private static void append(LinkedList<Diff> diffs, Operation operation, String text) {
        if (text.isEmpty()) {
            return;
        }
        if (!diffs.isEmpty() && diffs.getLast().operation == operation) {
            diffs.getLast().text += text;
        } else {
            diffs.add(new Diff(operation, text));
        }
    }
}
