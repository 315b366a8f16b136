package model;

/** A collage piece's saved state, the type of CollageViewModel's pieceData slot; nothing fills it. */
public class PieceData {
}
