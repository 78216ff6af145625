package co.garrotro.ab4j.react;

import co.garrotro.ab4j.type.FunctionType;
import co.garrotro.ab4j.type.Top;
import co.garrotro.ab4j.type.Type;
import co.garrotro.ab4j.type.TypeException;
import co.garrotro.ab4j.value.Invokable;
import co.garrotro.ab4j.value.Value;

import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Holds named reactive variables and recomputes what lies downstream of any variable without
 * dependencies whose value update() finds changed.
 */
public class Reactions {
    /**
     * Edges point from a dependency to its dependent, so a node's successors are the variables to
     * recompute after it.
     */
    private final MutableGraph<String> dependencies = GraphBuilder.directed().allowsSelfLoops(false).build();
    /**
     * Keeps each variable's dependencies in declared order, which is the order update passes them
     * as arguments to invoke.
     */
    private final Map<String, List<String>> argumentDependencies = new HashMap<>();
    private final Map<String, Value> variables = new HashMap<>();
    private final Map<String, Type> types = new HashMap<>();
    private final Map<String, Value> values = new HashMap<>();
    private final Set<String> roots = new HashSet<>();

    /**
     * Throws when no value has been computed yet, not only when the name was never defined; values
     * are filled in only by update.
     */
    public Value getValue(String variable) throws IllegalArgumentException {
        if (!exists(variable)) {
            throw new IllegalArgumentException(variable + " not found");
        }

        return values.get(variable);
    }

    /**
     * A name with no recorded type is treated as Top, which accepts anything. This includes a
     * dependency that is not yet defined.
     */
    public Type getType(String variable) {
        return types.getOrDefault(variable, Top.INSTANCE);
    }

    public boolean exists(String variable) {
        return values.containsKey(variable);
    }

    public void define(String name, Value value, String ...dependencies) throws IllegalStateException, TypeException {
        if (variables.containsKey(name)) {
            throw new IllegalStateException("Variable " + name + " already exists");
        }

        // With dependencies a and b, this is curry(current type of name, type of a, type of b).
        // With none, it is the name's current type.
        Type expectedType = Type.from(
            types.getOrDefault(name, Top.INSTANCE),
            Arrays.stream(dependencies).map(this::getType).toArray(Type[]::new)
        );

        if (!expectedType.isInstance(value.getType())) {
            throw new TypeException(value.getType() + " does not satisfy " + expectedType);
        }

        if (dependencies.length > 0 && !(expectedType instanceof FunctionType)) {
            throw new TypeException("A non-function cannot have dependencies");
        }

        Type mergedType = expectedType.merge(value.getType());
        // Only the final result type is recorded for the name, after one result per dependency.
        // Later definitions that depend on it therefore see what it produces, not the function.
        Type resultType = mergedType;
        for (int i = 0; i < dependencies.length; i++) {
            resultType = ((FunctionType)resultType).getResult();
        }
        types.put(name, resultType);

        for (int i = 0; i < dependencies.length; i++) {
            // Narrows each dependency's type by its parameter's type; uncurry lists the last
            // parameter first. A dependency defined later must fit this use.
            types.put(dependencies[i], getType(dependencies[i]).merge(((FunctionType)mergedType).uncurry().get(dependencies.length - 1 - i)));
        }

        variables.put(name, value);
        argumentDependencies.put(name, Arrays.asList(dependencies));
        this.dependencies.addNode(name);

        for (String dependency: dependencies) {
            this.dependencies.putEdge(dependency, name);
        }

        // Every variable without dependencies is a root, and update() checks nothing else for changes.
        if (dependencies.length == 0) {
            roots.add(name);
        }
    }

    /**
     * Copies every variable reachable from variable, including itself, into ours. There is no
     * visited set, so a shared descendant is walked once per path.
     */
    private void buildDependencyGraph(String variable, MutableGraph<String> ours) {
        ours.addNode(variable);
        for (String affected: this.dependencies.successors(variable)) {
            buildDependencyGraph(affected, ours);
            ours.putEdge(variable, affected);
        }
    }

    private void update(String variable) {
        Value value = variables.get(variable);
        List<String> dependencies = argumentDependencies.get(variable);

        // A variable with no dependencies takes what it reads at this update.
        if (dependencies.isEmpty()) {
            values.put(variable, Value.from(value.get()));
        } else {
            if (!(value instanceof Invokable)) {
                throw new IllegalStateException("Non-invokable type had dependencies");
            }

            try {
                // A dependency with no computed value yet is passed as null.
                values.put(variable, Value.from(((Invokable) value).invoke(dependencies.stream().map(d -> exists(d) ? values.get(d).get() : null).toArray())));
            } catch(TypeException e) {
                // It should never happen that we update a value of the wrong type; this is checked in the define method.
                throw new IllegalStateException("Typechecking should have stopped this before now", e);
            }
        }
    }

    /**
     * Depth first: all predecessors within invalids are computed before location, then its
     * successors are visited.
     */
    private void updateGraph(MutableGraph<String> invalids, String location, Set<String> updated) {
        // Ensure that nodes with multiple predecessors are only updated once
        if (updated.contains(location)) {
            return;
        }
        // Recursively updates the predecessors of location first
        for (String dependency: invalids.predecessors(location)) {
            updateGraph(invalids, dependency, updated);
        }

        // We know all predecessors are updated, so let's update this one
        update(location);
        updated.add(location);

        for (String dependent: invalids.successors(location)) {
            updateGraph(invalids, dependent, updated);
        }
    }

    /**
     * Each changed root gets a fresh updated set, so a node below two changed roots is recomputed
     * once per root.
     */
    public void update() {
        // If no root has had its value changed, we will do nothing.
        Set<String> invalidatedRoots = new HashSet<>();
        MutableGraph<String> invalidatedSubgraph = GraphBuilder.directed().allowsSelfLoops(false).build();

        for (String variable: roots) {
            Object value = variables.get(variable).get();
            Value prevValue = values.get(variable);
            if (prevValue == null || !value.equals(prevValue.get())) {
                invalidatedRoots.add(variable);
                buildDependencyGraph(variable, invalidatedSubgraph);
            }
        }

        for (String root: invalidatedRoots) {
            updateGraph(invalidatedSubgraph, root, new HashSet<>());
        }
    }

    private static Reactive getAnnotation(Method method) {
        return method.getAnnotation(Reactive.class);
    }

    private static Reactive getAnnotation(Field field) {
        return field.getAnnotation(Reactive.class);
    }

    /**
     * Methods are defined before fields, and a name defaults to the member's own name. If define
     * throws part way, members already defined stay registered.
     */
    public void register(Object object) throws IllegalArgumentException, IllegalAccessException, TypeException {
        for (Method method: MethodUtils.getMethodsWithAnnotation(object.getClass(), Reactive.class, true, true)) {
            Reactive reactive = getAnnotation(method);
            String name = reactive.name().isEmpty() ? method.getName() : reactive.name();
            method.setAccessible(true);
            define(name, Value.from(method, object), reactive.depends());
        }

        for (Field field: FieldUtils.getFieldsWithAnnotation(object.getClass(), Reactive.class)) {
            Reactive reactive = getAnnotation(field);
            String name = reactive.name().isEmpty() ? field.getName() : reactive.name();
            field.setAccessible(true);
            define(name, Value.from(field, object), reactive.depends());
        }
    }
}
