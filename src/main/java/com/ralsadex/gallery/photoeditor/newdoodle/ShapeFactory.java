/*
 * Turns an annotation tool value into a new doodle item bound to the given sticker view, with one
 * shape class per listed tool.
 */
package com.ralsadex.gallery.photoeditor.newdoodle;

import app.annotation.AnnotationTool;

import doodle.DoodleItem;
import doodle.StickerView;

import sticker.handle.ArrowShape;
import sticker.handle.MosaicShape;
import sticker.handle.CircleShape;
import sticker.handle.EraseShape;
import sticker.handle.HandwriteShape;
import sticker.handle.FenbetixShape;
import sticker.handle.LineShape;
import sticker.handle.RectItem;

public class ShapeFactory {

    /**
     * Returns null for any tool the switch does not list, so callers must handle null; a null tool
     * throws NullPointerException from the enum switch.
     */
    DoodleItem createShape(AnnotationTool stickerType, StickerView stickerView){
        DoodleItem doodleItem = null;
        switch (stickerType){
            case LINE:
                doodleItem = new LineShape(stickerView);
                break;
            case RECT:
                doodleItem = new RectItem(stickerView);
                break;
            case ARROW:
                doodleItem = new ArrowShape(stickerView);
                break;
            case CIRCLE:
                doodleItem = new CircleShape(stickerView);
                break;
            case HANDWRITE:
                doodleItem = new HandwriteShape(stickerView);
                break;
            case ERASE:
                doodleItem = new EraseShape(stickerView);
                break;
            case MOSAIC:
                doodleItem = new MosaicShape(stickerView);
                break;
            case FENBETIX:
                doodleItem = new FenbetixShape(stickerView);
                break;
        }
        return doodleItem;
    }
}
