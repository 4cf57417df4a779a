package io.objectbox.model;

// Static helpers that write an eight-field table through the given builder.
public final class ModelProperty extends com.google.flatbuffers.Table {

  /**
   * The 8 covers slot indices 0 to 7 used by the setters below.
   */
  public static void startModelProperty(com.google.flatbuffers.FlatBufferBuilder builder) { builder.startObject(8); }
  public static void addId(com.google.flatbuffers.FlatBufferBuilder builder, int idOffset) { builder.addStruct(0, idOffset, 0); }
  public static void addName(com.google.flatbuffers.FlatBufferBuilder builder, int nameOffset) { builder.addOffset(1, nameOffset, 0); }
  /**
   * The short cast keeps only the low 16 bits of type.
   */
  public static void addType(com.google.flatbuffers.FlatBufferBuilder builder, int type) { builder.addShort(2, (short)type, 0); }
  /**
   * The int cast keeps only the low 32 bits of flags.
   */
  public static void addFlags(com.google.flatbuffers.FlatBufferBuilder builder, long flags) { builder.addInt(3, (int)flags, 0); }
  public static void addIndexId(com.google.flatbuffers.FlatBufferBuilder builder, int indexIdOffset) { builder.addStruct(4, indexIdOffset, 0); }
  public static void addTargetEntity(com.google.flatbuffers.FlatBufferBuilder builder, int targetEntityOffset) { builder.addOffset(5, targetEntityOffset, 0); }
  public static void addVirtualTarget(com.google.flatbuffers.FlatBufferBuilder builder, int virtualTargetOffset) { builder.addOffset(6, virtualTargetOffset, 0); }
  public static void addNameSecondary(com.google.flatbuffers.FlatBufferBuilder builder, int nameSecondaryOffset) { builder.addOffset(7, nameSecondaryOffset, 0); }
  public static int endModelProperty(com.google.flatbuffers.FlatBufferBuilder builder) { return builder.endObject(); }
}
