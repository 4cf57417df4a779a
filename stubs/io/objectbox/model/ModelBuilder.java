// Stands in for ObjectBox (io.objectbox.model.ModelBuilder): writes the entity model the generated
// MyObjectBox describes into FlatBuffers bytes, each property as a ModelProperty table.
package io.objectbox.model;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the entity model into FlatBuffers bytes with hand-built tables. Call
 * entity(...).entityDone() once per entity, then build() once at the end. Each table's strings,
 * nested property tables and vectors are written before its startObject, because FlatBuffers
 * cannot nest objects while a table is open. An (id, uid) pair the caller never set leaves its
 * slot out of the table. vector adds offsets last to first because the builder writes back to
 * front, so the bytes keep the order in which entities and properties were added.
 */
public class ModelBuilder {
    final FlatBufferBuilder fbb = new FlatBufferBuilder();
    final List<Integer> entityOffsets = new ArrayList<>();
    long[] lastEntityId;
    long[] lastIndexId;
    long[] lastRelationId;

    public ModelBuilder lastEntityId(int id, long uid) {
        lastEntityId = new long[]{id, uid};
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        lastIndexId = new long[]{id, uid};
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        lastRelationId = new long[]{id, uid};
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /** Model table: entities vector, then the last entity, index and relation ids. */
    public byte[] build() {
        int entities = vector(entityOffsets);
        fbb.startObject(4);
        fbb.addOffset(0, entities, 0);
        addIdUid(1, lastEntityId);
        addIdUid(2, lastIndexId);
        addIdUid(3, lastRelationId);
        fbb.finish(fbb.endObject());
        return fbb.sizedByteArray();
    }

    int vector(List<Integer> offsets) {
        fbb.startVector(4, offsets.size(), 4);
        for (int i = offsets.size() - 1; i >= 0; i--) {
            fbb.addOffset(offsets.get(i));
        }
        return fbb.endVector();
    }

    /** An (id, uid) pair is a struct, written in place just before it is added. */
    int idUid(long[] pair) {
        fbb.prep(8, 16);
        fbb.putLong(pair[1]);
        fbb.pad(4);
        fbb.putInt((int) pair[0]);
        return fbb.offset();
    }

    void addIdUid(int slot, long[] pair) {
        if (pair != null) {
            fbb.addStruct(slot, idUid(pair), 0);
        }
    }

    public class EntityBuilder {
        final String name;
        final List<PropertyBuilder> properties = new ArrayList<>();
        long[] id;
        long[] lastPropertyId;
        int flags;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = new long[]{id, uid};
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            lastPropertyId = new long[]{id, uid};
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return property(name, null, null, type);
        }

        public PropertyBuilder property(String name, String targetEntityName, String virtualTarget, int type) {
            PropertyBuilder property = new PropertyBuilder(name, targetEntityName, virtualTarget, type);
            properties.add(property);
            return property;
        }

        /** Entity table: id, name, properties vector, last property id, flags. */
        public ModelBuilder entityDone() {
            List<Integer> propertyOffsets = new ArrayList<>();
            for (PropertyBuilder property : properties) {
                propertyOffsets.add(property.write());
            }
            int nameOffset = fbb.createString(name);
            int propertiesOffset = vector(propertyOffsets);
            fbb.startObject(5);
            addIdUid(0, id);
            fbb.addOffset(1, nameOffset, 0);
            fbb.addOffset(2, propertiesOffset, 0);
            addIdUid(3, lastPropertyId);
            fbb.addInt(4, flags, 0);
            entityOffsets.add(fbb.endObject());
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        final String name;
        final String targetEntityName;
        final String virtualTarget;
        final int type;
        String secondaryName;
        long[] id;
        long[] indexId;
        int flags;

        PropertyBuilder(String name, String targetEntityName, String virtualTarget, int type) {
            this.name = name;
            this.targetEntityName = targetEntityName;
            this.virtualTarget = virtualTarget;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = new long[]{id, uid};
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            indexId = new long[]{id, uid};
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder secondaryName(String secondaryName) {
            this.secondaryName = secondaryName;
            return this;
        }

        int write() {
            int nameOffset = fbb.createString(name);
            int targetOffset = targetEntityName == null ? 0 : fbb.createString(targetEntityName);
            int virtualOffset = virtualTarget == null ? 0 : fbb.createString(virtualTarget);
            int secondaryOffset = secondaryName == null ? 0 : fbb.createString(secondaryName);
            ModelProperty.startModelProperty(fbb);
            if (id != null) ModelProperty.addId(fbb, idUid(id));
            ModelProperty.addName(fbb, nameOffset);
            ModelProperty.addType(fbb, type);
            ModelProperty.addFlags(fbb, flags);
            if (indexId != null) ModelProperty.addIndexId(fbb, idUid(indexId));
            if (targetOffset != 0) ModelProperty.addTargetEntity(fbb, targetOffset);
            if (virtualOffset != 0) ModelProperty.addVirtualTarget(fbb, virtualOffset);
            if (secondaryOffset != 0) ModelProperty.addNameSecondary(fbb, secondaryOffset);
            return ModelProperty.endModelProperty(fbb);
        }
    }
}
