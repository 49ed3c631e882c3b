/*
 * Builds count random arithmetic problems, keyed 1 to count, for difficulty 1 to 5. For each
 * problem, minValues and rangeValues hold the lower bound and span of three operands, and
 * generateValues draws the operands into generatedValues. The constructor then formats the text
 * into expressions and works out the result into answers. getExpression and checkAnswer only read
 * these maps by the same key. Difficulty 1 gives a+b, 2 gives a+b+c, and 3 to 5 give a×b+c.
 */
package pl.valmetro.dreamtelligence.turnoff;

import java.util.HashMap;
import java.util.Random;

public final class MathProblemGenerator {
    private final HashMap<Integer, int[]> minValues;
    private final HashMap<Integer, int[]> rangeValues;
    private final HashMap<Integer, int[]> generatedValues;
    private final int difficulty;
    private final HashMap<Integer, String> expressions;
    private final HashMap<Integer, Integer> answers;

    public MathProblemGenerator(int difficulty, int count) {
        this.difficulty = difficulty;
        this.minValues = new HashMap<>();
        this.rangeValues = new HashMap<>();
        this.generatedValues = new HashMap<>();
        this.expressions = new HashMap<>();
        this.answers = new HashMap<>();
        // Keys start at 1, so n in getExpression and checkAnswer is 1-based, and a count of 0
        // builds nothing.
        for (int index = 1; index < count + 1; ++index) {
            switch (this.difficulty) {
                case 1: {
                    this.minValues.put(index, new int[]{11, 11, 0});
                    this.rangeValues.put(index, new int[]{50, 50, 0});
                    break;
                }
                case 2: {
                    this.minValues.put(index, new int[]{30, 11, 11});
                    this.rangeValues.put(index, new int[]{99, 50, 50});
                    break;
                }
                case 3: {
                    this.minValues.put(index, new int[]{50, 3, 11});
                    this.rangeValues.put(index, new int[]{99, 9, 50});
                    break;
                }
                case 4: {
                    this.minValues.put(index, new int[]{50, 3, 100});
                    this.rangeValues.put(index, new int[]{99, 15, 999});
                    break;
                }
                case 5: {
                    this.minValues.put(index, new int[]{100, 50, 1001});
                    this.rangeValues.put(index, new int[]{999, 99, 9999});
                    break;
                }
                // Any other difficulty stores no bounds for this index, so generateValues then
                // reads a missing entry and throws a NullPointerException.
                default:
                    break;
            }
            this.generateValues(index);
            String[] operators = new String[2];
            operators[0] = this.difficulty <= 2 ? " + " : " x ";
            operators[1] = " + ";
            int[] values = this.generatedValues.get(index);
            if (this.difficulty == 1) {
                this.expressions.put(index, values[0] + operators[0] + values[1] + "=");
            } else {
                this.expressions.put(index, values[0] + operators[0] + values[1] + operators[1] + values[2] + " =");
            }
            // For example, difficulty 3 with values 60, 5 and 20 gives 60×5=300, then adds 20 for
            // 320. At difficulty 1 the third value is 0, so the answer is just a+b.
            int result = this.difficulty <= 2 ? values[0] + values[1] : values[0] * values[1];
            this.answers.put(index, result + values[2]);
        }
    }

    private void generateValues(int n) {
        int[] values = {0, 0, 0};
        for (int i = 0; i < 3; ++i) {
            Random rnd = new Random();
            if (this.rangeValues.get(n)[i] != 0) {
                // nextInt(range) returns 0 to range-1, so an operand falls in [min, min+range-1].
                // At difficulty 2 the first operand is 30 to 128. A span of 0 marks an unused
                // operand, which stays 0.
                values[i] = rnd.nextInt(this.rangeValues.get(n)[i]) + this.minValues.get(n)[i];
                continue;
            }
            values[i] = 0;
        }
        this.generatedValues.put(n, values);
    }

    public final String getExpression(int n) {
        return this.expressions.get(n);
    }

    public final boolean checkAnswer(String text, int n) {
        int answer;
        try {
            // Text that does not parse as an int, including an empty string or one with spaces,
            // gives false rather than an exception.
            answer = Integer.parseInt(text);
        } catch (Exception e) {
            return false;
        }
        return answer == this.answers.get(n);
    }
}
