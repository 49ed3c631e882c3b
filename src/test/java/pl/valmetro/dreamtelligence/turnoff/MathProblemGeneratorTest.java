/*
 * Checks MathProblemGenerator at difficulties 1 to 5. It works out each shown expression with
 * solve, which does not use the generator, and requires that the computed answer is accepted and
 * that answer plus one is not. Further checks cover the operand count at level one, the multiply
 * sign at level three, answers that are not numbers, and expression numbering that starts at 1.
 */
package pl.valmetro.dreamtelligence.turnoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pl.valmetro.dreamtelligence.host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class MathProblemGeneratorTest extends AppTest {

    /** Works the shown expression out the way a person would: a + b (or a x b), then + c. */
    private static int solve(String expression) {
        // Tokens are expected to be separated by single spaces. For example, "3 x 4 + 5 =" gives
        // [3, x, 4, +, 5], so the result is 12 + 5 = 17. The fourth token is never read, so any
        // fifth token is added.
        String[] parts = expression.replace("=", "").trim().split(" ");
        int left = Integer.parseInt(parts[0]);
        int right = Integer.parseInt(parts[2]);
        int value = parts[1].equals("x") ? left * right : left + right;
        return parts.length > 3 ? value + Integer.parseInt(parts[4]) : value;
    }

    @Test
    public void everyLevelAcceptsTheRightAnswerOnly() {
        for (int difficulty = 1; difficulty <= 5; difficulty++) {
            MathProblemGenerator generator = new MathProblemGenerator(difficulty, 3);
            for (int n = 1; n <= 3; n++) {
                String expression = generator.getExpression(n);
                int answer = solve(expression);
                assertTrue(expression, generator.checkAnswer(String.valueOf(answer), n));
                assertFalse(expression, generator.checkAnswer(String.valueOf(answer + 1), n));
            }
        }
    }

    @Test
    public void levelOneShowsTwoOperandsAndHigherLevelsMultiply() {
        // Splitting on the plus sign yields two pieces only when exactly one plus sign appears.
        assertEquals(2, new MathProblemGenerator(1, 1).getExpression(1).split("\\+").length);
        assertTrue(new MathProblemGenerator(3, 1).getExpression(1).contains(" x "));
    }

    @Test
    public void textThatIsNoNumberIsWrongAndKeysStartAtOne() {
        MathProblemGenerator generator = new MathProblemGenerator(2, 1);
        assertFalse(generator.checkAnswer("", 1));
        assertFalse(generator.checkAnswer("twelve", 1));
        // Index 0 gives null, because expressions are numbered from 1.
        assertNull(generator.getExpression(0));
    }
}
