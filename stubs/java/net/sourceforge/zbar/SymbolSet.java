/*
 * Stand-in for ZBar's SymbolSet (net.sourceforge.zbar), which no registry serves: the codes found by
 * the last ImageScanner.scanImage, in the order they were decoded.
 */
package net.sourceforge.zbar;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {

    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = Collections.unmodifiableList(symbols);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
