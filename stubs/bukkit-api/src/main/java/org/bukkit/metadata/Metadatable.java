// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface Metadatable {

    void setMetadata(String metadataKey, MetadataValue newMetadataValue);

    void removeMetadata(String metadataKey, Plugin owningPlugin);
}
