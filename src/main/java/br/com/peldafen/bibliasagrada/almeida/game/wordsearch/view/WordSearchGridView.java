/*
 * Draws a WordSearchBoard as square cells scaled to the view's width and turns touches into line
 * events. setBoard supplies the board and the LineListener, and onMeasure derives the height from
 * the board's shape. onDraw paints the found words' bands from board.getEnds, then the current
 * selection, then the letters on top. onTouchEvent keeps start and current for a drag in progress
 * and pending for a first tap, and passes each completed line to the listener unchecked, leaving
 * the board to decide whether it is a word.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model.WordSearchBoard;

/**
 * Draws a word-search board, with a band over every word found, and reports the lines the player
 * makes: a drag from one cell to another, or a tap on one cell and then on another.
 */
public class WordSearchGridView extends View {

    public interface LineListener {
        void onLine(int row1, int col1, int row2, int col2);
    }

    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WordSearchBoard board;
    private LineListener listener;
    /**
     * Cell where the current drag began, or null when no drag is in progress; current is the cell
     * under the finger.
     */
    private int[] start;
    private int[] current;
    /**
     * Cell of a first tap that waits for a second tap; any completed line clears it.
     */
    private int[] pending;

    public WordSearchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setColor(Color.BLACK);
        // The 0x80 alpha makes the bands half transparent, and round caps extend each band past
        // the centres of its end cells.
        foundPaint.setColor(0x8033AA33);
        foundPaint.setStrokeCap(Paint.Cap.ROUND);
        selectPaint.setColor(0x80FFC107);
        selectPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBoard(WordSearchBoard board, LineListener listener) {
        this.board = board;
        this.listener = listener;
        // The height depends on the board's rows and columns, so a new board needs a new measure
        // as well as a redraw.
        requestLayout();
        invalidate();
    }

    public WordSearchBoard getBoard() {
        return board;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square: a width of 1080 on a board of 12 rows and 10 columns gives 108-pixel
        // cells and a height of 1296.
        setMeasuredDimension(width, board == null ? 0 : width * board.getRows() / board.getCols());
    }

    private float cellSize() {
        return (float) getWidth() / board.getCols();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (board == null) {
            return;
        }
        float cell = cellSize();
        foundPaint.setStrokeWidth(cell * 0.8f);
        selectPaint.setStrokeWidth(cell * 0.8f);
        for (int i = 0; i < board.getWords().size(); i++) {
            if (board.isFound(i)) {
                int[] e = board.getEnds(i);
                drawBand(canvas, e[0], e[1], e[2], e[3], foundPaint);
            }
        }
        if (start != null) {
            drawBand(canvas, start[0], start[1], current[0], current[1], selectPaint);
        } else if (pending != null) {
            // A lone pending tap is drawn as a band from the cell to itself, marking the chosen
            // start.
            drawBand(canvas, pending[0], pending[1], pending[0], pending[1], selectPaint);
        }
        // Letters are drawn last so they stay readable over the translucent bands.
        letterPaint.setTextSize(cell * 0.6f);
        for (int r = 0; r < board.getRows(); r++) {
            for (int c = 0; c < board.getCols(); c++) {
                // CENTER alignment centres each letter horizontally. The baseline sits 0.72 of a
                // cell down, so text 0.6 of a cell high falls near the middle.
                canvas.drawText(String.valueOf(board.getLetter(r, c)), (c + 0.5f) * cell, (r + 0.72f) * cell, letterPaint);
            }
        }
    }

    private void drawBand(Canvas canvas, int row1, int col1, int row2, int col2, Paint paint) {
        float cell = cellSize();
        canvas.drawLine((col1 + 0.5f) * cell, (row1 + 0.5f) * cell, (col2 + 0.5f) * cell, (row2 + 0.5f) * cell, paint);
    }

    private int[] cellAt(MotionEvent event) {
        float cell = cellSize();
        // Points outside the view are clamped to the nearest border cell, so a drag that
        // overshoots still ends on the grid.
        int row = Math.max(0, Math.min(board.getRows() - 1, (int) (event.getY() / cell)));
        int col = Math.max(0, Math.min(board.getCols() - 1, (int) (event.getX() / cell)));
        return new int[]{row, col};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (board == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start = cellAt(event);
                current = start;
                break;
            case MotionEvent.ACTION_MOVE:
                current = cellAt(event);
                break;
            case MotionEvent.ACTION_UP:
                int[] end = cellAt(event);
                int[] from = start;
                start = null;
                if (end[0] == from[0] && end[1] == from[1]) {
                    // A tap: the first one picks the start of the line, the second one its end.
                    if (pending == null) {
                        pending = end;
                        break;
                    }
                    from = pending;
                }
                // Any completed line, whether a drag or a second tap, clears the pending tap.
                pending = null;
                // The line is passed in the order it was made, with no check of length or
                // direction here.
                listener.onLine(from[0], from[1], end[0], end[1]);
                break;
            case MotionEvent.ACTION_CANCEL:
                start = null;
                break;
        }
        // Every event redraws, so the selection band follows the finger.
        invalidate();
        return true;
    }
}
