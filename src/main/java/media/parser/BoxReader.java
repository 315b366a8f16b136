/*
 * Parses a box stream into a new Metadata by scanning it with a SinkHandler, built on that
 * Metadata, as the root parser.
 */
package media.parser;

import metadata.Metadata;

import java.io.InputStream;

import handler.SinkHandler;

public class BoxReader {

    public static Metadata parseTree(InputStream source) {
        Metadata metadata = new Metadata();
        BoxScanner boxScannerImpl = new BoxScanner();
        SinkHandler mediaSinkHandler = new SinkHandler(metadata);
        boxScannerImpl.scan(source, mediaSinkHandler);
        return metadata;
    }
}
