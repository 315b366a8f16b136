/*
 * Holds collage editing state scoped to the activity, so a recreated CollageFragment can pick up
 * the photo list, the chosen template index, the border tab and the piece awaiting replacement.
 * The first three are LiveData that the fragment reads through getValue; the piece, its index and
 * the replace path are plain fields.
 */
package com.ralsadex.gallery.collage;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class CollageViewModel extends ViewModel {
    private com.ralsadex.gallery.collage.puzzle.PuzzlePiece handlingPiece;
    /**
     * Stays 0 until setHandlingPiecePosition sets it.
     */
    private int handlingPiecePosition;
    private MutableLiveData<Integer> templatesPosition = new MutableLiveData<>();
    private MutableLiveData<Boolean> bordersSelected = new MutableLiveData<>();
    private MutableLiveData<List<String>> photoList = new MutableLiveData<>();
    private String replacePath;
    private MutableLiveData<model.PieceData> pieceData = new MutableLiveData<>();
    private MutableLiveData<List<com.ralsadex.gallery.collage.puzzle.PuzzlePiece>> piecesData = new MutableLiveData<>();

    public com.ralsadex.gallery.collage.puzzle.PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    public int getHandlingPiecePosition() {
        return handlingPiecePosition;
    }

    public MutableLiveData<Boolean> getBordersSelected() {
        return bordersSelected;
    }

    public MutableLiveData<List<String>> getPhotoList() {
        return photoList;
    }

    public String getReplacePath() {
        return replacePath;
    }

    public MutableLiveData<Integer> getTemplatesPosition() {
        return templatesPosition;
    }

    public void setHandlingPiece(com.ralsadex.gallery.collage.puzzle.PuzzlePiece puzzlePiece) {
        this.handlingPiece = puzzlePiece;
    }

    public void setHandlingPiecePosition(int pieceIndex) {
        this.handlingPiecePosition = pieceIndex;
    }

    /**
     * MutableLiveData.setValue must be called on the main thread, as with each LiveData setter
     * here.
     */
    public void setBordersSelected(boolean flag) {
        this.bordersSelected.setValue(flag);
    }

    public void setPhotoList(List<String> photoPaths) {
        this.photoList.setValue(photoPaths);
    }

    public void setReplacePath(String replacePath) {
        this.replacePath = replacePath;
    }

    public void setTemplatesPosition(Integer position) {
        this.templatesPosition.setValue(position);
    }
}
