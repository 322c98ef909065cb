package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's DimensionDataStorage: one SavedData per type, as JSON in FOLDER/NAMESPACE/PATH.json. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, key -> {
            try {
                if (Files.exists(file(type))) {
                    // Decodes without applying the type's DataFixTypes upgrade, which Minecraft
                    // runs on load.
                    return type.codec().decode(JsonParser.parseString(Files.readString(file(type))));
                }
            } catch (IOException | RuntimeException e) {
                LoggerFactory.getLogger(DimensionDataStorage.class).error("Could not load {}: {}", file(type), e.toString());
            }
            return type.constructor().get();
        });
    }

    /** Writes dirty data; a JSON tree writes any float. */
    public void saveAll() throws IOException {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                Files.createDirectories(file(entry.getKey()).getParent());
                Files.writeString(file(entry.getKey()), ((Codec) entry.getKey().codec()).encode(entry.getValue()).toString());
                entry.getValue().setDirty(false);
            }
        }
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
    }
}
