package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

/** Stand-in for DataFixerUpper's RecordCodecBuilder. */
public record RecordCodecBuilder<O, F>(BiConsumer<O, JsonObject> encoder, Function<JsonObject, F> decoder) {
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new Codec<>(value -> {
            JsonObject json = new JsonObject();
            record.encoder.accept(value, json);
            return json;
        }, json -> record.decoder.apply(json.getAsJsonObject()));
    }

    public static final class Instance<O> {
        /**
         * Only a four-field group exists here, while DataFixerUpper's Instance offers group
         * overloads for one up to sixteen fields.
         */
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function4<A, B, C, D, R> function) {
            return new RecordCodecBuilder<>((value, json) -> Stream.of(a, b, c, d).forEach(field -> field.encoder.accept(value, json)), json -> function.apply(a.decoder.apply(json), b.decoder.apply(json), c.decoder.apply(json), d.decoder.apply(json)));
        }
    }
}
