/*
 * Walks a box-structured stream by reading each header and letting the current parser decide what
 * to do. Container boxes recurse with an end bound, boxes that have a sub-parser are read whole
 * and switch the parser, and the rest are skipped. A bound of -1 means scanning runs until the
 * stream ends or an IOException stops it.
 */
package media.parser;

import java.io.IOException;
import java.io.InputStream;

import box.BoxHeader;

import reader.ChunkReader;

public class BoxScanner {

    private void scanBoxes(ChunkReader dataSource, long scannableLength, BoxParser<?> rootParser) {
        BoxHeader childBoxBoxHeader;
        try {
            // 子解析器会替换当前解析器，并用于后续的box
            BoxParser<?> subParser = rootParser;
            while ((scannableLength == -1) || dataSource.getPosition() < scannableLength) {
                childBoxBoxHeader = new BoxHeader(dataSource);
                if (subParser.isContainerBox(childBoxBoxHeader)) {
                    subParser.parseBox(childBoxBoxHeader, dataSource);
                    long length = dataSource.getPosition();
                    // The end bound is the position after parseBox plus the size minus the 8
                    // header bytes; a 100-byte box whose header ends at offset 8 gives 100.
                    long pos = childBoxBoxHeader.size + length - 8;
                    this.scanBoxes(dataSource, pos, subParser);
                } else {
                    if (subParser.hasSubParser(childBoxBoxHeader)) {
                        long dataLength = childBoxBoxHeader.size - 8;
                        if (dataLength < 0 || dataLength > Integer.MAX_VALUE
                                || (scannableLength != -1
                                && dataSource.getPosition() + dataLength > scannableLength)) {
                            // box长度超出范围时停止扫描
                            break;
                        }
                        byte[] tmpData = dataSource.readBytes((int) dataLength);
                        subParser = subParser.createSubParser(childBoxBoxHeader, tmpData);
                    } else {
                        // Sizes 0 and 1 skip nothing, so the next header is read right away.
                        if (childBoxBoxHeader.size > 1) {
                            dataSource.skip(childBoxBoxHeader.size - 8);
                        } else if (childBoxBoxHeader.size == -1) {
                            // 长度为-1时停止扫描
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {

        }
    }

    public void scan(InputStream is, BoxParser<?> rootParser) {
        ChunkReader dataSource = new ChunkReader(is);
        // Header sizes and other values are read big-endian.
        dataSource.setBigEndian(true);
        this.scanBoxes(dataSource, -1, rootParser);
    }
}
