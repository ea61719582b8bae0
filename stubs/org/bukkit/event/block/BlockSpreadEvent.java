// Stand-in (stubs/) of Bukkit's BlockSpreadEvent: a block (fire, say) spreads from its source to this block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockSpreadEvent extends BlockEvent implements Cancellable {

    private final Block source;

    public BlockSpreadEvent(Block block, Block source) {
        super(block);
        this.source = source;
    }

    public Block getSource() { return source; }
}
