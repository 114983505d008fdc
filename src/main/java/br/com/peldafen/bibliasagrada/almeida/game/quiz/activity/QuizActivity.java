/*
 * Reads a JSON quiz from assets with Gson, shuffles and trims the questions, then walks them with
 * the index current. showQuestion builds one button per answer, onAnswer scores the first tap and
 * reveals the next button, and that button advances current until it passes the last question. At
 * that point the score shows and the same button finishes the activity.
 */
package br.com.peldafen.bibliasagrada.almeida.game.quiz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Bible quiz (extras fileName, number_questions). The quiz file, assets "quiz/<fileName>", is
 * a JSON array of questions, each with its text, its answers and the index of the right one. The
 * quiz asks number_questions of them (all when there are fewer) in random order, one at a time;
 * the first answer tapped counts, the right answer is shown, and the score ends the quiz.
 */
public class QuizActivity extends BaseActivity {

    /** One question of a quiz file. */
    static class Question {
        /**
         * Field names must match the JSON keys, because Gson fills the fields by name.
         */
        String question;
        List<String> answers;
        /**
         * Zero-based index into answers.
         */
        int answer;
    }

    /**
     * Starts empty, so a missing or unreadable file still reaches the score screen with 0 of 0 and
     * never a null list.
     */
    private List<Question> questions = new ArrayList<>();
    private int current;
    private int score;
    private boolean answered;

    private TextView progressView;
    private TextView questionView;
    private LinearLayout answersView;
    private TextView feedbackView;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        setTitle(R.string.gallery_quiz);
        progressView = findViewById(R.id.quiz_progress);
        questionView = findViewById(R.id.quiz_question);
        answersView = findViewById(R.id.quiz_answers);
        feedbackView = findViewById(R.id.quiz_feedback);
        nextButton = findViewById(R.id.quiz_next);

        try (Reader reader = new InputStreamReader(getAssets().open("quiz/" + getIntent().getStringExtra("fileName")), StandardCharsets.UTF_8)) {
            questions = new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, Question[].class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(questions);
        // Without the extra every question is asked; a count of 0 or less also keeps them all,
        // while 5 out of 10 keeps the first 5 of the shuffled list.
        int count = getIntent().getIntExtra("number_questions", questions.size());
        if (count > 0 && count < questions.size()) {
            questions = questions.subList(0, count);
        }

        nextButton.setOnClickListener(v -> {
            // current runs one past the last question: the press after the last answer opens the
            // score screen, and the press there finishes.
            if (current < questions.size()) {
                current++;
                showQuestion();
            } else {
                finish();
            }
        });
        showQuestion();
    }

    /** Shows the current question with its answers, or the score once every question is answered. */
    private void showQuestion() {
        // Removes the previous buttons and hides next until an answer is given, so a question
        // cannot be skipped.
        answersView.removeAllViews();
        feedbackView.setText("");
        nextButton.setVisibility(View.GONE);
        if (current >= questions.size()) {
            progressView.setText("");
            questionView.setText(getString(R.string.quiz_score, score, questions.size()));
            nextButton.setText(R.string.exit_to_gallery);
            nextButton.setVisibility(View.VISIBLE);
            return;
        }
        // Reset for each question so its new buttons accept one tap.
        answered = false;
        Question question = questions.get(current);
        progressView.setText(getString(R.string.quiz_progress, current + 1, questions.size()));
        questionView.setText(question.question);
        for (int i = 0; i < question.answers.size(); i++) {
            // A final copy is needed because the lambda cannot capture the changing loop variable.
            final int index = i;
            Button button = new Button(this);
            button.setText(question.answers.get(i));
            button.setAllCaps(false);
            // The lambda captures this question, so each button is scored against the question it
            // was built for.
            button.setOnClickListener(v -> onAnswer(question, index));
            answersView.addView(button);
        }
    }

    /** Only the first answer to a question counts; a right one raises the score. */
    private void onAnswer(Question question, int index) {
        if (answered) {
            return;
        }
        answered = true;
        boolean right = index == question.answer;
        if (right) {
            score++;
        } else {
            // Child indexes match answer indexes because showQuestion adds the buttons in answer
            // order to an emptied answersView.
            answersView.getChildAt(index).setBackgroundColor(Color.rgb(0xEF, 0x9A, 0x9A));
        }
        // The right answer turns green in both cases; after a wrong tap it sits beside the red
        // one.
        answersView.getChildAt(question.answer).setBackgroundColor(Color.rgb(0xA5, 0xD6, 0xA7));
        feedbackView.setTextColor(right ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xC6, 0x28, 0x28));
        feedbackView.setText(right ? getString(R.string.quiz_right)
                : getString(R.string.quiz_wrong, question.answers.get(question.answer)));
        nextButton.setText(R.string.quiz_next);
        nextButton.setVisibility(View.VISIBLE);
    }
}
