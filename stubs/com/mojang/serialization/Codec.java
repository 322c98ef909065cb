package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/** Stand-in for DataFixerUpper's Codec: encodes to and decodes from a gson tree; decoding a bad value throws. */
public record Codec<A>(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
    public static final Codec<Boolean> BOOL = new Codec<>(JsonPrimitive::new, JsonElement::getAsBoolean);
    public static final Codec<Integer> INT = new Codec<>(JsonPrimitive::new, JsonElement::getAsInt);
    public static final Codec<Float> FLOAT = new Codec<>(JsonPrimitive::new, JsonElement::getAsFloat);

    public JsonElement encode(A value) { return encoder.apply(value); }
    public A decode(JsonElement json) { return decoder.apply(json); }
    public MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }
    public static Codec<Integer> intRange(int min, int max) { return INT.check(value -> value >= min && value <= max); }
    public static Codec<Float> floatRange(float min, float max) { return FLOAT.check(value -> value >= min && value <= max); }

    private Codec<A> check(Predicate<A> valid) {
        // Decoding an out-of-range value throws JsonParseException here, and encoding is never
        // checked. DataFixerUpper returns an error result instead and checks its range codecs in
        // both directions.
        return new Codec<>(encoder, json -> Optional.of(decode(json)).filter(valid).orElseThrow(() -> new JsonParseException("Out of range: " + json)));
    }

    public Codec<List<A>> listOf(int min, int max) {
        return new Codec<List<A>>(list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(encode(value)));
            return array;
        }, json -> json.getAsJsonArray().asList().stream().map(this::decode).toList()).check(list -> list.size() >= min && list.size() <= max);
    }
}
