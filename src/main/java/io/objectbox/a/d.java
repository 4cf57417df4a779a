package io.objectbox.a;

// Static helpers that write an eight-field table through the given builder.
public final class d extends com.google.flatbuffers.Table {

  /**
   * The 8 covers slot indices 0 to 7 used by the setters below.
   */
  public static void a(com.google.flatbuffers.FlatBufferBuilder builder) { builder.startObject(8); }
  public static void a(com.google.flatbuffers.FlatBufferBuilder builder, int slot0) { builder.addStruct(0, slot0, 0); }
  public static void b(com.google.flatbuffers.FlatBufferBuilder builder, int slot1) { builder.addOffset(1, slot1, 0); }
  /**
   * The short cast keeps only the low 16 bits of slot2.
   */
  public static void c(com.google.flatbuffers.FlatBufferBuilder builder, int slot2) { builder.addShort(2, (short)slot2, 0); }
  /**
   * The int cast keeps only the low 32 bits of slot3.
   */
  public static void a(com.google.flatbuffers.FlatBufferBuilder builder, long slot3) { builder.addInt(3, (int)slot3, 0); }
  public static void d(com.google.flatbuffers.FlatBufferBuilder builder, int slot4) { builder.addStruct(4, slot4, 0); }
  public static void e(com.google.flatbuffers.FlatBufferBuilder builder, int slot5) { builder.addOffset(5, slot5, 0); }
  public static void f(com.google.flatbuffers.FlatBufferBuilder builder, int slot6) { builder.addOffset(6, slot6, 0); }
  public static void g(com.google.flatbuffers.FlatBufferBuilder builder, int slot7) { builder.addOffset(7, slot7, 0); }
  public static int b(com.google.flatbuffers.FlatBufferBuilder builder) { return builder.endObject(); }
}
