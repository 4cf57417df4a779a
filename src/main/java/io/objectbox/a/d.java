package io.objectbox.a;

// Static helpers that write an eight-field table through the given builder.
public final class d extends com.google.a.c {

  /**
   * The 8 covers slot indices 0 to 7 used by the setters below.
   */
  public static void a(com.google.a.a builder) { builder.f(8); }
  public static void a(com.google.a.a builder, int slot0) { builder.d(0, slot0, 0); }
  public static void b(com.google.a.a builder, int slot1) { builder.c(1, slot1, 0); }
  /**
   * The short cast keeps only the low 16 bits of slot2.
   */
  public static void c(com.google.a.a builder, int slot2) { builder.a(2, (short)slot2, 0); }
  /**
   * The int cast keeps only the low 32 bits of slot3.
   */
  public static void a(com.google.a.a builder, long slot3) { builder.b(3, (int)slot3, 0); }
  public static void d(com.google.a.a builder, int slot4) { builder.d(4, slot4, 0); }
  public static void e(com.google.a.a builder, int slot5) { builder.c(5, slot5, 0); }
  public static void f(com.google.a.a builder, int slot6) { builder.c(6, slot6, 0); }
  public static void g(com.google.a.a builder, int slot7) { builder.c(7, slot7, 0); }
  public static int b(com.google.a.a builder) { return builder.e(); }
}
