// Stand-in (stubs/) of Bukkit's BlockBurnEvent: fire burns a block away.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockBurnEvent extends BlockEvent implements Cancellable {

    public BlockBurnEvent(Block block) { super(block); }
}
