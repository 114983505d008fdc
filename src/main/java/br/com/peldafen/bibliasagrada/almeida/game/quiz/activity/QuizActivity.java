package br.com.peldafen.bibliasagrada.almeida.game.quiz.activity;

import android.os.Bundle;

import br.com.peldafen.bibliasagrada.almeida.R;
import br.com.peldafen.bibliasagrada.almeida.activity.BaseActivity;

/**
 * The Bible quiz (extras fileName, number_questions).
 */
public class QuizActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        setTitle(R.string.screen_quiz);
    }
}
