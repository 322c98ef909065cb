package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * Stand-in for Fabric Loader: boots Mixin with the configs in fabric.mod.json, loads classes through its transformer
 * and calls each main entrypoint once. It is also Mixin's service.
 */
public final class Launcher extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    /** Loaded untransformed by the parent. */
    private static final String PARENT_PACKAGES = "(java|javax|jdk|sun|org\\.(spongepowered|objectweb|slf4j|junit|opentest4j|apache\\.maven)|com\\.(llamalad7|google)|net\\.fabricmc\\.(loader|api))\\..*";
    private static final ClassLoader PARENT = Launcher.class.getClassLoader();
    private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
    private static ClassLoader loader;

    public static void main(String[] args) throws Exception {
        Thread.currentThread().setContextClassLoader(boot());
        loader.loadClass("net.minecraft.server.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    public static synchronized ClassLoader boot() {
        if (loader != null) {
            return loader;
        }
        // Only the first fabric.mod.json on the class path is read, while Fabric Loader reads the
        // metadata of every mod it finds.
        try (InputStream in = PARENT.getResourceAsStream("fabric.mod.json")) {
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            MixinBootstrap.init();
            // Each mixins entry must be a string here, since getAsString fails on an object.
            // Fabric Loader also accepts objects naming a config and an environment.
            mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            IMixinTransformer transformer = ((Launcher) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
            MixinExtrasBootstrap.init();
            loader = new ClassLoader(PARENT) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        byte[] bytes = loaded != null || name.matches(PARENT_PACKAGES) ? null : classBytes(name);
                        if (bytes == null) {
                            return loaded != null ? loaded : super.loadClass(name, resolve);
                        }
                        bytes = transformer.transformClassBytes(name, name, bytes);
                        return defineClass(name, bytes, 0, bytes.length);
                    }
                }
            };
            // Only main entrypoints written as class names run here, each through a public
            // no-argument constructor. Fabric Loader also accepts adapter objects and method or
            // field references, and goes on to server or client entrypoints after main.
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
            return loader;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not launch", e);
        }
    }

    private static byte[] classBytes(String name) {
        try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    @Override public String getName() { return "Launcher"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return PARENT.getResourceAsStream(name); }
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader); }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, PARENT); }
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException { return getClassNode(name, transform, 0); }

    @Override
    public ClassNode getClassNode(String name, boolean transform, int readerFlags) throws ClassNotFoundException {
        byte[] bytes = classBytes(name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    private record Key(String name) implements IPropertyKey {
    }

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) PROPERTIES.getOrDefault(key, defaultValue); }
    @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    @Override public String getPropertyString(IPropertyKey key, String defaultValue) { return String.valueOf(getProperty(key, defaultValue)); }
}
