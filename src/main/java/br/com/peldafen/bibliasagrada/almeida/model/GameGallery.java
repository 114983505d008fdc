/*
 * Holds the six game-gallery lists. Each starts as an empty ArrayList, and the getters hand back
 * those same list objects, so callers fill the catalogue by adding to them. No setter exists, so
 * no getter ever returns null.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

import java.util.ArrayList;
import java.util.List;

import gallery.GalleryItem;

/**
 * The game gallery catalogue: the banner, the word-search row, the second slider and the three
 * quiz rows. A list the catalogue leaves out stays empty.
 */
public class GameGallery {

    private List<GalleryItem> bannerItems = new ArrayList<>();
    private List<GalleryItem> wordSearchItems = new ArrayList<>();
    private List<GalleryItem> sliderItems = new ArrayList<>();
    private List<GalleryItem> quizItems = new ArrayList<>();
    private List<GalleryItem> oldQuizItems = new ArrayList<>();
    private List<GalleryItem> newQuizItems = new ArrayList<>();

    public List<GalleryItem> getBannerItems() { return bannerItems; }
    public List<GalleryItem> getWordSearchItems() { return wordSearchItems; }
    public List<GalleryItem> getSliderItems() { return sliderItems; }
    public List<GalleryItem> getQuizItems() { return quizItems; }
    public List<GalleryItem> getOldQuizItems() { return oldQuizItems; }
    public List<GalleryItem> getNewQuizItems() { return newQuizItems; }
}
