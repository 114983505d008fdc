/*
 * Opens the quiz with the extras the gallery uses: a question file and a count of three. It reads
 * that file's answer key straight from the assets, so it can pick right or wrong answers for
 * whichever question is shown. The first question is answered wrong, then tapped again. The next
 * two are answered right, which gives a score of 2 of 3, and a final Next closes the screen.
 */
package br.com.peldafen.bibliasagrada.almeida.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.AppTestSupport;
import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.game.quiz.activity.QuizActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The quiz as the gallery opens it: the asked number of questions, right and wrong shown, the score at the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizTest {

    /**
     * The activity gets this name as an extra, and rightAnswers() reads the same file under quiz/.
     */
    private static final String FILE = "quiz_nt_pt.json";

    @Test
    public void rightAndWrongAnswersAreShownAndTheScoreCountsTheRightOnes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("fileName", FILE).putExtra("number_questions", 3);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        Map<String, Integer> right = rightAnswers();
        // The question text is the map key, so a shown question missing from the file would fail
        // on unboxing null.
        int answer = right.get(text(quiz, R.id.quiz_question));
        // (answer + 1) % 4 always picks another of four buttons; an answer of 3 gives button 0.
        answer(quiz, (answer + 1) % 4);
        LinearLayout answers = quiz.findViewById(R.id.quiz_answers);
        // The wrong-answer feedback quotes the text of the right answer's button.
        String wrong = quiz.getString(R.string.quiz_wrong, ((TextView) answers.getChildAt(answer)).getText());
        assertEquals(wrong, text(quiz, R.id.quiz_feedback));
        answer(quiz, answer); // a second tap mends nothing
        assertEquals(wrong, text(quiz, R.id.quiz_feedback));
        // i is the 1-based number of the question shown after each Next, as the progress text
        // counts it.
        for (int i = 2; i <= 3; i++) {
            quiz.findViewById(R.id.quiz_next).performClick();
            assertEquals(quiz.getString(R.string.quiz_progress, i, 3), text(quiz, R.id.quiz_progress));
            answer(quiz, right.get(text(quiz, R.id.quiz_question)));
            assertEquals(quiz.getString(R.string.quiz_right), text(quiz, R.id.quiz_feedback));
        }
        // Lets posted feedback work settle before the screenshot.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppTestSupport.screenshot(quiz, "games-quiz");
        quiz.findViewById(R.id.quiz_next).performClick();
        // After the last question, Next puts the score, 2 right of 3, in the question view.
        assertEquals(quiz.getString(R.string.quiz_score, 2, 3), text(quiz, R.id.quiz_question));
        quiz.findViewById(R.id.quiz_next).performClick();
        // Once the score is shown, one more Next finishes the activity.
        assertTrue(quiz.isFinishing());
    }

    private static Map<String, Integer> rightAnswers() throws Exception {
        Map<String, Integer> right = new HashMap<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("quiz/" + FILE)) {
            // With the "\A" delimiter, Scanner returns the whole asset as one token. If two
            // entries share a question text, the later answer index wins.
            JSONArray questions = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < questions.length(); i++) {
                right.put(questions.getJSONObject(i).getString("question"), questions.getJSONObject(i).getInt("answer"));
            }
        }
        return right;
    }

    private static void answer(QuizActivity quiz, int index) {
        ((LinearLayout) quiz.findViewById(R.id.quiz_answers)).getChildAt(index).performClick();
    }

    private static String text(QuizActivity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }
}
