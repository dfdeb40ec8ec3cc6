/*
 * Declares fields only, with no methods or instance state: small int constants and int arrays of
 * large values. Every ID_ value lies between 0 and 64, and each ATTRS_ array lists its values in
 * ascending order. The ID_ constants are compile-time constants, so javac copies them into every
 * class that reads them. The arrays are built once when the class initializes and are shared by
 * reference. No field refers to another, so an ID_ number matches an array element only through
 * its position. Reordering, inserting or removing an array element therefore means rechecking
 * every constant used with that array.
 */
package app.res.ids;

/**
 * 样式属性的索引常量（ID_前缀）与属性id数组（ATTRS_前缀）。
 */
public final class ResourceIds {
    /**
     * Each ID_ field is a static final int with a constant initializer, so its value is compiled
     * into each class that reads it. Editing a number here does not reach classes that were
     * already compiled; they keep the old value until they are recompiled.
     */
    public static final int ID_A0 = 18;
    /**
     * ID_A2 and ID_C0 both hold 20, and many other constants share a value, so a number alone does
     * not say which constant it came from. Two such constants cannot both be case labels in one
     * switch, because javac rejects duplicate case values.
     */
    public static final int ID_A2 = 20;
    public static final int ID_A4 = 7;
    public static final int ID_A5 = 25;
    public static final int ID_A6 = 34;
    public static final int ID_B0 = 19;
    /**
     * Zero is the most repeated value in this class: ID_B1, ID_C2, ID_C5, ID_D, ID_F1, ID_H1 and
     * others all hold it. As an index, 0 names the first element, which every array below has
     * except ATTRS_d.
     */
    public static final int ID_B1 = 0;
    public static final int ID_B4 = 8;
    public static final int ID_B6 = 35;
    public static final int ID_C0 = 20;
    public static final int ID_C1 = 1;
    public static final int ID_C2 = 0;
    public static final int ID_C4 = 9;
    public static final int ID_C5 = 0;
    public static final int ID_C6 = 36;
    /**
     * ID_D to ID_J count 0 to 6 in letter order, and ID_O to ID_Z count 0 to 11 the same way. Each
     * value is written out separately, so shifting one position in such a run means editing every
     * later constant by hand.
     */
    public static final int ID_D = 0;
    /**
     * The names ending in 0 from ID_A0 to ID_T0 rise by one per letter, 18 to 37, continuing the
     * lowercase run that starts at ID_i0. A wrong value here still compiles and only shows up as
     * the wrong element being read.
     */
    public static final int ID_D0 = 21;
    public static final int ID_D2 = 1;
    public static final int ID_D5 = 1;
    public static final int ID_D6 = 37;
    public static final int ID_E = 1;
    public static final int ID_E0 = 22;
    public static final int ID_E2 = 2;
    public static final int ID_E5 = 2;
    public static final int ID_E6 = 38;
    public static final int ID_F = 2;
    public static final int ID_F0 = 23;
    public static final int ID_F1 = 0;
    public static final int ID_F5 = 3;
    public static final int ID_F6 = 39;
    public static final int ID_G = 3;
    public static final int ID_G0 = 24;
    public static final int ID_G2 = 1;
    public static final int ID_G5 = 4;
    public static final int ID_G6 = 40;
    public static final int ID_H = 4;
    public static final int ID_H0 = 25;
    public static final int ID_H1 = 0;
    public static final int ID_H2 = 2;
    public static final int ID_H4 = 0;
    public static final int ID_H5 = 5;
    public static final int ID_H6 = 41;
    public static final int ID_I = 5;
    public static final int ID_I0 = 26;
    public static final int ID_I1 = 1;
    public static final int ID_I2 = 3;
    /**
     * ID_I3 to ID_Z3 run 0 to 17, one step per letter with no gaps. Used as an index, 17 is in
     * range only for an array with at least 18 entries.
     */
    public static final int ID_I3 = 0;
    public static final int ID_I4 = 1;
    public static final int ID_I5 = 6;
    public static final int ID_I6 = 42;
    public static final int ID_J = 6;
    public static final int ID_J0 = 27;
    public static final int ID_J2 = 4;
    public static final int ID_J3 = 1;
    public static final int ID_J4 = 2;
    public static final int ID_J5 = 7;
    public static final int ID_J6 = 43;
    public static final int ID_K0 = 28;
    public static final int ID_K2 = 6;
    public static final int ID_K3 = 2;
    public static final int ID_K4 = 3;
    public static final int ID_K5 = 8;
    public static final int ID_K6 = 44;
    public static final int ID_L0 = 29;
    public static final int ID_L2 = 7;
    public static final int ID_L3 = 3;
    public static final int ID_L4 = 4;
    public static final int ID_L5 = 9;
    public static final int ID_L6 = 45;
    public static final int ID_M0 = 30;
    public static final int ID_M1 = 0;
    public static final int ID_M2 = 8;
    public static final int ID_M3 = 4;
    public static final int ID_M4 = 5;
    public static final int ID_M5 = 10;
    public static final int ID_M6 = 46;
    public static final int ID_N0 = 31;
    public static final int ID_N1 = 1;
    public static final int ID_N2 = 9;
    public static final int ID_N3 = 5;
    public static final int ID_N4 = 6;
    public static final int ID_N5 = 12;
    public static final int ID_N6 = 47;
    public static final int ID_O = 0;
    public static final int ID_O0 = 32;
    public static final int ID_O1 = 2;
    public static final int ID_O3 = 6;
    public static final int ID_O4 = 7;
    public static final int ID_O5 = 14;
    public static final int ID_O6 = 48;
    public static final int ID_P = 1;
    public static final int ID_P0 = 33;
    public static final int ID_P2 = 0;
    public static final int ID_P3 = 7;
    public static final int ID_P6 = 49;
    public static final int ID_Q = 2;
    public static final int ID_Q0 = 34;
    public static final int ID_Q2 = 1;
    public static final int ID_Q3 = 8;
    public static final int ID_Q5 = 0;
    public static final int ID_Q6 = 50;
    public static final int ID_R = 3;
    public static final int ID_R0 = 35;
    public static final int ID_R2 = 2;
    public static final int ID_R3 = 9;
    public static final int ID_R6 = 51;
    public static final int ID_S = 4;
    public static final int ID_S0 = 36;
    public static final int ID_S2 = 3;
    public static final int ID_S3 = 10;
    public static final int ID_S5 = 0;
    public static final int ID_S6 = 52;
    public static final int ID_T = 5;
    public static final int ID_T0 = 37;
    public static final int ID_T2 = 4;
    public static final int ID_T3 = 11;
    public static final int ID_T5 = 1;
    public static final int ID_T6 = 53;
    public static final int ID_U = 6;
    public static final int ID_U0 = 39;
    public static final int ID_U2 = 5;
    public static final int ID_U3 = 12;
    public static final int ID_U5 = 2;
    public static final int ID_U6 = 54;
    public static final int ID_V = 7;
    public static final int ID_V0 = 40;
    public static final int ID_V2 = 6;
    public static final int ID_V3 = 13;
    public static final int ID_V5 = 3;
    public static final int ID_V6 = 57;
    public static final int ID_W = 8;
    public static final int ID_W0 = 41;
    public static final int ID_W2 = 7;
    public static final int ID_W3 = 14;
    public static final int ID_W5 = 4;
    public static final int ID_W6 = 58;
    public static final int ID_X = 9;
    public static final int ID_X2 = 8;
    public static final int ID_X3 = 15;
    public static final int ID_X4 = 0;
    public static final int ID_X5 = 5;
    public static final int ID_X6 = 59;
    public static final int ID_Y = 10;
    public static final int ID_Y0 = 0;
    public static final int ID_Y2 = 9;
    public static final int ID_Y3 = 16;
    public static final int ID_Y4 = 1;
    public static final int ID_Y5 = 6;
    public static final int ID_Y6 = 60;
    public static final int ID_Z = 11;
    public static final int ID_Z0 = 1;
    public static final int ID_Z3 = 17;
    public static final int ID_Z4 = 2;
    public static final int ID_Z5 = 7;
    public static final int ID_Z6 = 61;
    /**
     * The lowercase names ending in 0 do not form one run: ID_a0 to ID_e0 hold 12 to 16, while
     * ID_i0 to ID_z0 hold 0 to 17. Neighbouring names are therefore not a reliable guide to a
     * value.
     */
    public static final int ID_a0 = 12;
    public static final int ID_a1 = 2;
    public static final int ID_a4 = 18;
    /**
     * ID_a6 to ID_z6 hold 8 to 33, and ID_A6 to ID_U6 continue at 34 to 54, one step per name. As
     * an index, 54 is in range only for an array of at least 55 entries, for example ATTRS_B with
     * 127.
     */
    public static final int ID_a6 = 8;
    /**
     * ID_a7, ID_b7 and ID_c7 hold 62, 63 and 64, directly after ID_Z6 at 61. ID_c7's 64 is the
     * largest value in the class and needs an array of at least 65 entries; ATTRS_R5 has exactly
     * 65, so 64 is its last valid index.
     */
    public static final int ID_a7 = 62;
    public static final int ID_b0 = 13;
    public static final int ID_b1 = 3;
    public static final int ID_b3 = 0;
    public static final int ID_b4 = 19;
    /**
     * ID_b5 to ID_z5 hold 0 to 24 and ID_A5 follows at 25, giving 26 consecutive values. A run
     * like this stays correct only while the array it is used with keeps the same order and
     * length.
     */
    public static final int ID_b5 = 0;
    public static final int ID_b6 = 9;
    public static final int ID_b7 = 63;
    public static final int ID_c0 = 14;
    public static final int ID_c1 = 4;
    public static final int ID_c3 = 1;
    public static final int ID_c4 = 20;
    public static final int ID_c5 = 1;
    public static final int ID_c6 = 10;
    public static final int ID_c7 = 64;
    public static final int ID_d0 = 15;
    public static final int ID_d1 = 5;
    public static final int ID_d5 = 2;
    public static final int ID_d6 = 11;
    public static final int ID_e0 = 16;
    public static final int ID_e1 = 6;
    public static final int ID_e3 = 0;
    public static final int ID_e5 = 3;
    public static final int ID_e6 = 12;
    public static final int ID_e7 = 0;
    public static final int ID_f3 = 1;
    public static final int ID_f5 = 4;
    public static final int ID_f6 = 13;
    public static final int ID_f7 = 1;
    public static final int ID_g2 = 0;
    public static final int ID_g5 = 5;
    public static final int ID_g6 = 14;
    public static final int ID_g7 = 2;
    public static final int ID_h1 = 0;
    public static final int ID_h3 = 0;
    public static final int ID_h5 = 6;
    public static final int ID_h6 = 15;
    /**
     * ID_i0 at 0 starts a run of names ending in 0 that climbs one per name through ID_z0 at 17
     * and on to ID_T0 at 37. Inserting a name in the middle would shift every later value.
     */
    public static final int ID_i0 = 0;
    public static final int ID_i1 = 1;
    public static final int ID_i2 = 0;
    public static final int ID_i3 = 1;
    public static final int ID_i5 = 7;
    public static final int ID_i6 = 16;
    public static final int ID_j0 = 1;
    public static final int ID_j2 = 1;
    public static final int ID_j4 = 0;
    public static final int ID_j5 = 8;
    public static final int ID_j6 = 17;
    public static final int ID_k0 = 2;
    public static final int ID_k1 = 0;
    public static final int ID_k2 = 2;
    public static final int ID_k3 = 0;
    public static final int ID_k5 = 9;
    public static final int ID_k6 = 18;
    public static final int ID_l = 0;
    public static final int ID_l0 = 3;
    public static final int ID_l1 = 1;
    public static final int ID_l2 = 3;
    public static final int ID_l3 = 1;
    public static final int ID_l5 = 10;
    public static final int ID_l6 = 19;
    public static final int ID_m = 1;
    public static final int ID_m0 = 4;
    public static final int ID_m1 = 2;
    public static final int ID_m2 = 4;
    public static final int ID_m3 = 2;
    public static final int ID_m5 = 11;
    public static final int ID_m6 = 20;
    public static final int ID_n = 2;
    public static final int ID_n0 = 5;
    public static final int ID_n2 = 5;
    public static final int ID_n5 = 12;
    public static final int ID_n6 = 21;
    public static final int ID_o = 3;
    public static final int ID_o0 = 6;
    public static final int ID_o2 = 6;
    public static final int ID_o3 = 0;
    public static final int ID_o4 = 0;
    public static final int ID_o5 = 13;
    public static final int ID_o6 = 22;
    public static final int ID_p = 4;
    public static final int ID_p0 = 7;
    public static final int ID_p2 = 7;
    public static final int ID_p3 = 1;
    public static final int ID_p5 = 14;
    public static final int ID_p6 = 23;
    public static final int ID_q = 5;
    public static final int ID_q0 = 8;
    public static final int ID_q2 = 8;
    public static final int ID_q3 = 2;
    public static final int ID_q4 = 0;
    public static final int ID_q5 = 15;
    public static final int ID_q6 = 24;
    public static final int ID_r = 6;
    public static final int ID_r0 = 9;
    public static final int ID_r2 = 9;
    public static final int ID_r5 = 16;
    public static final int ID_r6 = 25;
    public static final int ID_s = 7;
    public static final int ID_s0 = 10;
    public static final int ID_s2 = 10;
    public static final int ID_s5 = 17;
    public static final int ID_s6 = 26;
    public static final int ID_t0 = 11;
    public static final int ID_t2 = 11;
    public static final int ID_t3 = 0;
    public static final int ID_t4 = 0;
    public static final int ID_t5 = 18;
    public static final int ID_t6 = 27;
    public static final int ID_u0 = 12;
    public static final int ID_u2 = 12;
    public static final int ID_u3 = 1;
    public static final int ID_u4 = 1;
    public static final int ID_u5 = 19;
    public static final int ID_u6 = 28;
    public static final int ID_v = 0;
    public static final int ID_v0 = 13;
    public static final int ID_v2 = 13;
    public static final int ID_v3 = 2;
    public static final int ID_v4 = 2;
    public static final int ID_v5 = 20;
    public static final int ID_v6 = 29;
    public static final int ID_w = 1;
    public static final int ID_w0 = 14;
    public static final int ID_w2 = 14;
    public static final int ID_w4 = 3;
    public static final int ID_w5 = 21;
    public static final int ID_w6 = 30;
    public static final int ID_x0 = 15;
    public static final int ID_x2 = 15;
    public static final int ID_x4 = 4;
    public static final int ID_x5 = 22;
    public static final int ID_x6 = 31;
    public static final int ID_y0 = 16;
    public static final int ID_y2 = 16;
    public static final int ID_y4 = 5;
    public static final int ID_y5 = 23;
    public static final int ID_y6 = 32;
    public static final int ID_z0 = 17;
    public static final int ID_z2 = 19;
    public static final int ID_z4 = 6;
    public static final int ID_z5 = 24;
    public static final int ID_z6 = 33;

    /**
     * ATTRS_a has 29 entries, so indices 0 to 28 are valid. The final modifier fixes only the
     * reference: elements can still be assigned, and any such write is seen by every class reading
     * this shared array. The value 2130968934 sits at index 12 here but at index 1 in ATTRS_L, so
     * a position is meaningful only within one array.
     */
    public static final int[] ATTRS_a = {
            2130968643, 2130968650, 2130968651, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843,
            2130968844, 2130968884, 2130968908, 2130968909, 2130968934, 2130969028, 2130969036, 2130969042,
            2130969043, 2130969046, 2130969065, 2130969086, 2130969218, 2130969310, 2130969365, 2130969372,
            2130969373, 2130969478, 2130969482, 2130969587, 2130969599
    };
    /**
     * A single-element array, so only index 0 is valid. Its one value, 16842931, is also the first
     * element of ATTRS_w1 and of ATTRS_a2, yet those are separate objects.
     */
    public static final int[] ATTRS_b = {
            16842931
    };
    /**
     * Holds only 16842931's neighbour 16843071. The same value is index 0 of ATTRS_g0 and index 11
     * of ATTRS_r1, which shows how one value takes different positions in different arrays.
     */
    public static final int[] ATTRS_c = {
            16843071
    };
    /**
     * The initializer is empty, so length is 0. A loop over it runs zero times, and reading any
     * index, including 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_d = {
    };
    /**
     * The first two values match ATTRS_a's first two, so indices 0 and 1 agree between the arrays.
     * After that they part: 2130969028 is index 3 here but index 13 in ATTRS_a.
     */
    public static final int[] ATTRS_e = {
            2130968643, 2130968650, 2130968787, 2130969028, 2130969482, 2130969599
    };
    public static final int[] ATTRS_f = {
            2130968957, 2130969071
    };
    public static final int[] ATTRS_g = {
            16842994, 2130968700, 2130968701, 2130969206, 2130969207, 2130969305, 2130969435, 2130969437
    };
    /**
     * Has the same six values in the same order as ATTRS_R4, but the two are distinct arrays.
     * Comparing them with == is false while Arrays.equals is true, and writing an element of one
     * leaves the other unchanged.
     */
    public static final int[] ATTRS_h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * 16843161, at index 1 here, is index 0 of ATTRS_j and the only element of ATTRS_S4. The same
     * value needs a different index in each array.
     */
    public static final int[] ATTRS_i = {
            16842960, 16843161
    };
    public static final int[] ATTRS_j = {
            16843161, 16843849, 16843850, 16843851
    };
    public static final int[] ATTRS_k = {
            16842964, 16843919, 16844096, 2130968934, 2130968958, 2130969194, 2130969195, 2130969472
    };
    public static final int[] ATTRS_t = {
            2130969465, 2130969466, 2130969469, 2130969470
    };
    public static final int[] ATTRS_u = {
            2130969191, 2130969192
    };
    public static final int[] ATTRS_x = {
            16843033, 2130969455, 2130969585, 2130969586
    };
    public static final int[] ATTRS_y = {
            16843074, 2130969581, 2130969582, 2130969583
    };
    public static final int[] ATTRS_z = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * With 22 entries, valid indices run 0 to 21. It shares its last values with ATTRS_B5 at other
     * positions: 2130969523 is index 20 here and index 14 in ATTRS_B5.
     */
    public static final int[] ATTRS_A = {
            16842804, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968917, 2130968918,
            2130968919, 2130968920, 2130968922, 2130968923, 2130968924, 2130968925, 2130968937, 2130968982,
            2130969004, 2130969013, 2130969116, 2130969198, 2130969523, 2130969557
    };
    /**
     * Holds 127 entries, so indices 0 to 126 are valid. The two smaller values come first because
     * of the ascending order, so every larger value sits at its position plus two relative to a
     * list without them.
     */
    public static final int[] ATTRS_B = {
            16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968636,
            2130968676, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968703, 2130968704,
            2130968736, 2130968745, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800,
            2130968801, 2130968808, 2130968809, 2130968816, 2130968854, 2130968905, 2130968906, 2130968907,
            2130968910, 2130968912, 2130968928, 2130968929, 2130968931, 2130968932, 2130968933, 2130969042,
            2130969059, 2130969202, 2130969203, 2130969204, 2130969205, 2130969208, 2130969209, 2130969210,
            2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969338, 2130969339,
            2130969340, 2130969364, 2130969366, 2130969380, 2130969382, 2130969383, 2130969384, 2130969415,
            2130969416, 2130969417, 2130969418, 2130969447, 2130969448, 2130969489, 2130969534, 2130969536,
            2130969537, 2130969538, 2130969540, 2130969541, 2130969542, 2130969543, 2130969551, 2130969552,
            2130969601, 2130969602, 2130969603, 2130969604, 2130969644, 2130969659, 2130969660, 2130969661,
            2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668
    };
    public static final int[] ATTRS_C = {
            2130968644, 2130968654, 2130968656, 2130969044, 2130969254, 2130969317, 2130969643
    };
    public static final int[] ATTRS_K = {
            16843065, 2130969033, 2130969066, 2130969266, 2130969428, 2130969430, 2130969611, 2130969614,
            2130969616
    };
    /**
     * 2130969331, 2130969333 and 2130969334 close this array at indices 8 to 10. The same values
     * sit at indices 12 to 14 in ATTRS_N and 0 to 2 in ATTRS_S1.
     */
    public static final int[] ATTRS_L = {
            2130968652, 2130968934, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130969037,
            2130969331, 2130969333, 2130969334
    };
    public static final int[] ATTRS_M = {
            2130969081
    };
    /**
     * 18 entries, indices 0 to 17. The pair 2130969422 and 2130969425 ends this array at indices
     * 16 and 17, and the same pair also ends ATTRS_D1, ATTRS_h2, ATTRS_Z2, ATTRS_H3 and ATTRS_D4
     * at other indices.
     */
    public static final int[] ATTRS_N = {
            16843039, 16843840, 2130968652, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667,
            2130968669, 2130968670, 2130968671, 2130969020, 2130969331, 2130969333, 2130969334, 2130969337,
            2130969422, 2130969425
    };
    public static final int[] ATTRS_f0 = {
            2130968620
    };
    public static final int[] ATTRS_g0 = {
            16843071, 16843072, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720,
            2130968845, 2130968846, 2130968848, 2130968849, 2130968851
    };
    /**
     * 42 entries, indices 0 to 41: seven smaller values followed by 35 larger ones. It begins with
     * 16842804, which also begins ATTRS_z, ATTRS_A, ATTRS_n3, ATTRS_d7 and ATTRS_i7.
     */
    public static final int[] ATTRS_h0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968739, 2130968740,
            2130968743, 2130968744, 2130968746, 2130968747, 2130968748, 2130968750, 2130968751, 2130968752,
            2130968753, 2130968754, 2130968755, 2130968756, 2130968761, 2130968762, 2130968763, 2130968765,
            2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968947,
            2130969035, 2130969047, 2130969051, 2130969402, 2130969422, 2130969425, 2130969432, 2130969553,
            2130969562
    };
    public static final int[] ATTRS_X0 = {
            2130968738, 2130968757, 2130968758, 2130968759, 2130969419, 2130969438, 2130969439
    };
    public static final int[] ATTRS_f1 = {
            2130969067, 2130969069, 2130969070
    };
    public static final int[] ATTRS_g1 = {
            2130968776, 2130968779
    };
    /**
     * 2130969246 is at index 1 here and is the only element of ATTRS_i4 at index 0. Code that
     * moves between the two arrays must subtract one.
     */
    public static final int[] ATTRS_j1 = {
            2130968777, 2130969246, 2130969420
    };
    public static final int[] ATTRS_n1 = {
            2130968791, 2130968792, 2130968852, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964,
            2130968965, 2130968966, 2130968969, 2130969015, 2130969257, 2130969410, 2130969412, 2130969473,
            2130969587, 2130969589, 2130969590, 2130969600
    };
    public static final int[] ATTRS_o1 = {
            2130969129, 2130969130
    };
    public static final int[] ATTRS_p1 = {
            16843173, 16843551, 16844359, 2130968621, 2130969112
    };
    public static final int[] ATTRS_q1 = {
            16843015, 2130968698, 2130968705, 2130968706
    };
    /**
     * 126 entries, indices 0 to 125. ATTRS_s1, ATTRS_u1 and ATTRS_Y1 share long runs of its
     * values, but none is a prefix of another, so an index for one does not carry over to the
     * rest.
     */
    public static final int[] ATTRS_r1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968626,
            2130968658, 2130968659, 2130968660, 2130968732, 2130968834, 2130968835, 2130968916, 2130968984,
            2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
            2130968993, 2130968994, 2130968995, 2130968996, 2130968998, 2130968999, 2130969000, 2130969001,
            2130969002, 2130969024, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
            2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
            2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
            2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969189, 2130969193, 2130969299, 2130969300, 2130969346, 2130969353, 2130969358,
            2130969374, 2130969375, 2130969376, 2130969619, 2130969621, 2130969623, 2130969650
    };
    public static final int[] ATTRS_s1 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968658, 2130968659, 2130968660,
            2130968732, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968831, 2130968834,
            2130968835, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990,
            2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968998, 2130968999,
            2130969000, 2130969001, 2130969002, 2130969024, 2130969123, 2130969131, 2130969132, 2130969133,
            2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
            2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
            2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
            2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969174, 2130969175, 2130969176, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969189, 2130969190, 2130969193
    };
    public static final int[] ATTRS_t1 = {
            2130968837, 2130969357
    };
    /**
     * Starts like ATTRS_r1 but inserts 16843189 and 16843190 at indices 13 and 14. From there on,
     * each shared value sits two places later than in ATTRS_r1 until the next difference.
     */
    public static final int[] ATTRS_u1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968625, 2130968626, 2130968658, 2130968659, 2130968660, 2130968732, 2130968830, 2130968834,
            2130968835, 2130968903, 2130968916, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
            2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996,
            2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969024, 2130969131, 2130969132,
            2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
            2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148,
            2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
            2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165,
            2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
            2130969184, 2130969185, 2130969186, 2130969189, 2130969193, 2130969299, 2130969300, 2130969346,
            2130969353, 2130969358, 2130969376, 2130969621, 2130969623
    };
    public static final int[] ATTRS_v1 = {
            2130969111, 2130969471
    };
    public static final int[] ATTRS_w1 = {
            16842931, 2130969126, 2130969127, 2130969128, 2130969177, 2130969187, 2130969188
    };
    public static final int[] ATTRS_x1 = {
            2130968634, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968885,
            2130968886, 2130968887, 2130969263
    };
    public static final int[] ATTRS_y1 = {
            2130968632, 2130968633, 2130968657, 2130968794, 2130968921, 2130969019, 2130969446, 2130969569
    };
    public static final int[] ATTRS_z1 = {
            2130968790, 2130968934, 2130968967, 2130969035, 2130969432, 2130969436
    };
    /**
     * 2130968661 is index 0 here and the only element of ATTRS_E1. Index 0 picks the same value in
     * both arrays, but index 1 is valid only here.
     */
    public static final int[] ATTRS_A1 = {
            2130968661, 2130968662
    };
    public static final int[] ATTRS_D1 = {
            16842766, 2130968652, 2130968653, 2130968675, 2130968934, 2130968947, 2130968975, 2130968976,
            2130969035, 2130969045, 2130969256, 2130969371, 2130969402, 2130969422, 2130969425, 2130969432,
            2130969639
    };
    /**
     * Its sole element matches the first element of ATTRS_A1, so length is 1 and index 0 is the
     * only valid position.
     */
    public static final int[] ATTRS_E1 = {
            2130968661
    };
    public static final int[] ATTRS_G1 = {
            2130969096, 2130969199
    };
    public static final int[] ATTRS_J1 = {
            2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011
    };
    public static final int[] ATTRS_K1 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969003, 2130969012, 2130969013, 2130969014,
            2130969628
    };
    public static final int[] ATTRS_L1 = {
            16843017, 16843264, 2130969016
    };
    public static final int[] ATTRS_P1 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static final int[] ATTRS_Q1 = {
            16843173, 16844052
    };
    public static final int[] ATTRS_R1 = {
            2130968623, 2130968672, 2130968692, 2130968853, 2130968873, 2130969060, 2130969061, 2130969062,
            2130969063, 2130969329, 2130969404, 2130969405, 2130969407, 2130969652
    };
    /**
     * All four values also appear in ATTRS_N at indices 12 to 15. Index k here matches index k
     * plus 12 there; for example, 2130969337 is index 3 here and 15 in ATTRS_N.
     */
    public static final int[] ATTRS_S1 = {
            2130969331, 2130969333, 2130969334, 2130969337
    };
    public static final int[] ATTRS_T1 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968877, 2130969017, 2130969299, 2130969301, 2130969619, 2130969621,
            2130969623
    };
    /**
     * 21 entries, indices 0 to 20, with the same first 16 values as ATTRS_W1. They differ from
     * index 16: this array holds 2130969654 there while ATTRS_W1 holds 2130969653, and each value
     * after that is shifted by one.
     */
    public static final int[] ATTRS_U1 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968877, 2130969017, 2130969299, 2130969301, 2130969621, 2130969623, 2130969654,
            2130969655, 2130969656, 2130969657, 2130969658
    };
    public static final int[] ATTRS_V1 = {
            2130968877, 2130968916, 2130969017, 2130969109, 2130969301, 2130969346, 2130969348, 2130969349,
            2130969350, 2130969351, 2130969440, 2130969621
    };
    /**
     * Like ATTRS_U1, it has 21 entries, but its tail starts one lower, at 2130969653, and stops at
     * 2130969657. Index 20 is therefore 2130969657 here and 2130969658 in ATTRS_U1.
     */
    public static final int[] ATTRS_W1 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968877, 2130969017, 2130969299, 2130969301, 2130969621, 2130969623, 2130969653,
            2130969654, 2130969655, 2130969656, 2130969657
    };
    public static final int[] ATTRS_X1 = {
            2130969017, 2130969301, 2130969302, 2130969303, 2130969319, 2130969321, 2130969322, 2130969625,
            2130969626, 2130969627, 2130969646, 2130969647, 2130969648
    };
    public static final int[] ATTRS_Y1 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968658, 2130968659, 2130968660, 2130968732, 2130968834, 2130968835, 2130969024, 2130969131,
            2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
            2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
            2130969164, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
            2130969173, 2130969174, 2130969175, 2130969176, 2130969178, 2130969179, 2130969180, 2130969181,
            2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969189, 2130969193, 2130969255,
            2130969259, 2130969265, 2130969269
    };
    public static final int[] ATTRS_Z1 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968909, 2130968911, 2130969260, 2130969431
    };
    public static final int[] ATTRS_a2 = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] ATTRS_b2 = {
            2130969064, 2130969068
    };
    public static final int[] ATTRS_c2 = {
            16843436, 16843437
    };
    public static final int[] ATTRS_d2 = {
            2130968645, 2130968646, 2130968647, 2130968648
    };
    public static final int[] ATTRS_e2 = {
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227
    };
    public static final int[] ATTRS_f2 = {
            16843296
    };
    public static final int[] ATTRS_h2 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968652, 2130968653, 2130968861,
            2130968934, 2130969046, 2130969048, 2130969049, 2130969050, 2130969052, 2130969053, 2130969402,
            2130969422, 2130969425, 2130969474, 2130969475
    };
    public static final int[] ATTRS_B2 = {
            2130968737, 2130969419, 2130969439
    };
    public static final int[] ATTRS_F2 = {
            16843277, 2130968893, 2130968894, 2130968895, 2130968896, 2130969315, 2130969381, 2130969669,
            2130969670, 2130969671
    };
    public static final int[] ATTRS_O2 = {
            16843191, 16843192, 16843193, 16843194, 2130969078, 2130969089, 2130969090, 2130969097,
            2130969098, 2130969102
    };
    public static final int[] ATTRS_Z2 = {
            16843237, 2130968717, 2130968739, 2130968741, 2130968742, 2130968743, 2130969402, 2130969422,
            2130969425, 2130969467, 2130969474, 2130969475
    };
    /**
     * Has the same two values as ATTRS_d3 but is a separate array. The second value, 2130969640,
     * is also the only element of ATTRS_V4, where it sits at index 0 instead of 1.
     */
    public static final int[] ATTRS_a3 = {
            2130968705, 2130969640
    };
    public static final int[] ATTRS_d3 = {
            2130968705, 2130969640
    };
    /**
     * Contains only the pair 2130969422 and 2130969425 at indices 0 and 1. In ATTRS_D4 the same
     * pair sits at indices 7 and 8, and in ATTRS_N at 16 and 17.
     */
    public static final int[] ATTRS_g3 = {
            2130969422, 2130969425
    };
    /**
     * Differs from ATTRS_n3 only in its first value, 16843958 against 16842804. Indices 1 and 2
     * therefore read the same values from both arrays, and index 0 does not.
     */
    public static final int[] ATTRS_j3 = {
            16843958, 16844159, 2130969198
    };
    public static final int[] ATTRS_n3 = {
            16842804, 16844159, 2130969198
    };
    public static final int[] ATTRS_r3 = {
            2130968778, 2130969110
    };
    public static final int[] ATTRS_s3 = {
            2130969309, 2130969479, 2130969588
    };
    public static final int[] ATTRS_w3 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 entries, indices 0 to 22. It shares five of ATTRS_w3's six values, but 16843232, the last
     * element of ATTRS_w3, does not appear here, so ATTRS_w3 is not a subset of this array.
     */
    public static final int[] ATTRS_x3 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968622, 2130968838,
            2130969052, 2130969053, 2130969318, 2130969429, 2130969606
    };
    public static final int[] ATTRS_y3 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969370, 2130969476
    };
    public static final int[] ATTRS_z3 = {
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275
    };
    public static final int[] ATTRS_A3 = {
            2130968625, 2130968626, 2130968916, 2130969298, 2130969300, 2130969346, 2130969374, 2130969375,
            2130969376, 2130969621
    };
    public static final int[] ATTRS_B3 = {
            2130969320, 2130969323
    };
    public static final int[] ATTRS_C3 = {
            2130968629, 2130968874, 2130969123, 2130969276, 2130969299, 2130969433
    };
    public static final int[] ATTRS_D3 = {
            2130968897, 2130969124
    };
    public static final int[] ATTRS_E3 = {
            2130969520, 2130969521, 2130969522
    };
    public static final int[] ATTRS_F3 = {
            2130968652, 2130968934, 2130969076, 2130969083, 2130969084, 2130969088, 2130969100, 2130969101,
            2130969102, 2130969115, 2130969261
    };
    public static final int[] ATTRS_G3 = {
            2130969027, 2130969262
    };
    public static final int[] ATTRS_H3 = {
            16842964, 16842973, 16843039, 2130968934, 2130969027, 2130969076, 2130969080, 2130969082,
            2130969083, 2130969084, 2130969085, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093,
            2130969094, 2130969095, 2130969099, 2130969102, 2130969261, 2130969422, 2130969425
    };
    public static final int[] ATTRS_d4 = {
            2130968775, 2130969518
    };
    public static final int[] ATTRS_e4 = {
            2130968635, 2130968913, 2130968914, 2130968915, 2130969196, 2130969251, 2130969258, 2130969304,
            2130969313, 2130969325, 2130969403, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454,
            2130969607, 2130969608, 2130969609
    };
    public static final int[] ATTRS_f4 = {
            16843126, 16843465, 2130969328
    };
    public static final int[] ATTRS_g4 = {
            2130969464
    };
    public static final int[] ATTRS_h4 = {
            16842972, 16843551, 2130969165, 2130969299, 2130969650
    };
    /**
     * A single-element array whose value is also index 1 of ATTRS_j1, so index 0 here and index 1
     * there read the same number.
     */
    public static final int[] ATTRS_i4 = {
            2130969246
    };
    public static final int[] ATTRS_k4 = {
            2130969267, 2130969642
    };
    public static final int[] ATTRS_l4 = {
            2130969330, 2130969336
    };
    public static final int[] ATTRS_m4 = {
            16842948, 16842987, 16842993, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981,
            2130969125, 2130969401, 2130969445, 2130969456
    };
    public static final int[] ATTRS_n4 = {
            2130969072
    };
    public static final int[] ATTRS_p4 = {
            2130968668
    };
    public static final int[] ATTRS_r4 = {
            16842970, 16843039, 16843296, 16843364, 2130968780, 2130968829, 2130968899, 2130969022,
            2130969054, 2130969122, 2130969377, 2130969378, 2130969413, 2130969414, 2130969477, 2130969486,
            2130969651
    };
    public static final int[] ATTRS_s4 = {
            2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968862, 2130968863, 2130968864,
            2130968865, 2130968866
    };
    /**
     * 11 entries. Indices 0 to 6 hold seven close values from 2130968845 to 2130968851, and
     * indices 7 to 10 hold the pairs also found at the ends of ATTRS_g3 and ATTRS_Z2.
     */
    public static final int[] ATTRS_D4 = {
            2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130969422,
            2130969425, 2130969474, 2130969475
    };
    public static final int[] ATTRS_E4 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969025, 2130969026, 2130969113, 2130969114,
            2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969578, 2130969579, 2130969580,
            2130969584, 2130969611, 2130969612, 2130969613, 2130969615
    };
    public static final int[] ATTRS_F4 = {
            2130969442, 2130969443, 2130969444
    };
    public static final int[] ATTRS_G4 = {
            16843039, 2130968613, 2130968627, 2130968649, 2130968652, 2130968653, 2130968934, 2130969252
    };
    public static final int[] ATTRS_P4 = {
            16842930, 16843126, 16843131, 16843362, 2130969365
    };
    public static final int[] ATTRS_Q4 = {
            16842960, 2130968836
    };
    /**
     * Same contents and order as ATTRS_h, six entries, indices 0 to 5, yet a distinct object that
     * can be changed independently.
     */
    public static final int[] ATTRS_R4 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ATTRS_S4 = {
            16843161
    };
    public static final int[] ATTRS_T4 = {
            2130968900
    };
    public static final int[] ATTRS_U4 = {
            16843044, 16843045, 16843074, 2130969434, 2130969449, 2130969487, 2130969488, 2130969490,
            2130969575, 2130969576, 2130969577, 2130969610, 2130969617, 2130969618
    };
    /**
     * Holds only 2130969640, the second value of ATTRS_a3 and ATTRS_d3. Index 0 here matches index
     * 1 in each of those.
     */
    public static final int[] ATTRS_V4 = {
            2130969640
    };
    public static final int[] ATTRS_W4 = {
            16842754, 16842994, 16843087
    };
    /**
     * 26 entries, indices 0 to 25. The values climb by one from 2130969491 to 2130969513 at index
     * 22, but 2130969514 is absent. From index 23 the value is the first value plus index plus
     * one; for example, index 24 holds 2130969516, not 2130969515.
     */
    public static final int[] ATTRS_a5 = {
            2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498,
            2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506,
            2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969515,
            2130969516, 2130969517
    };
    /**
     * 16 entries, indices 0 to 15: twelve smaller values first, then four larger ones that also
     * end ATTRS_A.
     */
    public static final int[] ATTRS_B5 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969004, 2130969013, 2130969523, 2130969557
    };
    public static final int[] ATTRS_P5 = {
            2130969555
    };
    /**
     * 65 entries, so indices 0 to 64 are valid, and reading index 65 throws. It is the only array
     * shown that was counted at exactly 65.
     */
    public static final int[] ATTRS_R5 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 2130968681, 2130968682, 2130968683, 2130968684,
            2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968867,
            2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968939, 2130968940, 2130968941,
            2130968942, 2130968943, 2130968944, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953,
            2130968954, 2130968955, 2130968959, 2130969029, 2130969030, 2130969031, 2130969032, 2130969038,
            2130969039, 2130969040, 2130969041, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345,
            2130969354, 2130969355, 2130969356, 2130969367, 2130969368, 2130969369, 2130969422, 2130969425,
            2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969483, 2130969484, 2130969485
    };
    public static final int[] ATTRS_d7 = {
            16842804, 2130968945, 2130968946
    };
    /**
     * 30 entries with two smaller values first. Its run 2130968839 to 2130968844 at indices 5 to
     * 10 also appears in ATTRS_a at indices 3 to 8.
     */
    public static final int[] ATTRS_h7 = {
            16842927, 16843072, 2130968699, 2130968788, 2130968789, 2130968839, 2130968840, 2130968841,
            2130968842, 2130968843, 2130968844, 2130969218, 2130969219, 2130969253, 2130969261, 2130969307,
            2130969308, 2130969365, 2130969478, 2130969480, 2130969481, 2130969587, 2130969591, 2130969592,
            2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598
    };
    public static final int[] ATTRS_i7 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968652
    };
    public static final int[] ATTRS_j7 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969619
    };
    public static final int[] ATTRS_k7 = {
            16842960, 2130968642, 2130968832, 2130968833, 2130968930, 2130969124, 2130969296, 2130969346,
            2130969457, 2130969620, 2130969622
    };
    public static final int[] ATTRS_l7 = {
            2130968836, 2130969397, 2130969398, 2130969399, 2130969400
    };
    public static final int[] ATTRS_m7 = {
            16842752, 16842970, 2130969332, 2130969335, 2130969567
    };
    public static final int[] ATTRS_n7 = {
            16842964, 2130968652, 2130968653
    };
    /**
     * A single-element array whose value begins ATTRS_r1, ATTRS_s1, ATTRS_u1, ATTRS_Y1 and
     * ATTRS_m4, and sits at index 1 of ATTRS_Z1.
     */
    public static final int[] ATTRS_o7 = {
            16842948
    };
    /**
     * The last array, with three entries and indices 0 to 2. Its first value, 16842960, is index 0
     * of ATTRS_i, ATTRS_Q4 and ATTRS_k7 and index 1 of ATTRS_w3.
     */
    public static final int[] ATTRS_p7 = {
            16842960, 16842994, 16842995
    };
}
