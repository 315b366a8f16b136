/*
 * Base for box parsers: each one adds a single root box to the shared metadata sink, and its hooks
 * tell the scanner how to treat each box header.
 */
package media.parser;

import metadata.Metadata;

import java.io.IOException;

import handler.Box;

import box.BoxHeader;

import reader.Atom;

public abstract class BoxParser<T extends Box> {

    protected Metadata sink;

    protected T root;

    public BoxParser(Metadata sink) {
        this.sink = sink;
        // createRootBox runs here, before the subclass's field initializers.
        root = createRootBox();
        sink.add(root);
    }

    protected abstract T createRootBox();

    protected abstract BoxParser<?> createSubParser(BoxHeader boxheader, byte[] boxData) throws IOException;

    protected abstract void parseBox(BoxHeader boxheader, Atom atom) throws IOException;

    protected abstract boolean hasSubParser(BoxHeader boxheader);


    protected abstract boolean isContainerBox(BoxHeader boxheader);
}
