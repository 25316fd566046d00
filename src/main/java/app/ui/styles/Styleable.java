/*
 * Lookup tables for styled attributes: each int[] is an ordered list of attribute ids, and each
 * attrIndex constant is a position meant for one of these arrays, so a value is read as
 * array[constant]. For example, attrIdsa[attrIndexa5] is attrIdsa[4], which is 2130968935. The
 * class holds static data only, and nothing in it ties a constant to a particular array, so that
 * pairing exists only where the two are used together. Many ids recur in several arrays at
 * different positions, so a position taken from one array often names another id in the next.
 */
package app.ui.styles;

// Styleable attribute id arrays, followed by the indices of single attributes within those arrays.
public abstract class Styleable {
	/**
	 * Has 29 entries, so valid positions run from 0 to 28. An id keeps no fixed position across
	 * arrays. For example, 2130969043 sits at position 12 here, at position 2 in attrIdsi0 and at
	 * position 0 in attrIdsY1. A position must be read against the array it was taken from.
	 */
	public static final int[] attrIdsa = new int[]{2130968659, 2130968666, 2130968667, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968981, 2130969008, 2130969009, 2130969043, 2130969171, 2130969179, 2130969187, 2130969188, 2130969192, 2130969206, 2130969231, 2130969351, 2130969491, 2130969547, 2130969566, 2130969567, 2130969701, 2130969705, 2130969837, 2130969851};
	/**
	 * Has a single entry, so 0 is the only valid position. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] attrIdsb = new int[]{16842931};
	/**
	 * Its one id, 16843071, also opens attrIdsK0. It sits at position 11 in attrIdsQ1 and
	 * attrIdsT1, 9 in attrIdsR1, 3 in attrIdsd7 and 4 in attrIdsD8, so index 0 finds it only here
	 * and in K0.
	 */
	public static final int[] attrIdsc = new int[]{16843071};
	/**
	 * Is empty, so no index is valid here, including 0. Any positional read throws
	 * ArrayIndexOutOfBoundsException. Only code that handles a zero-length list can use this
	 * array.
	 */
	public static final int[] attrIdsd = new int[]{};
	/**
	 * Five of its six ids also occur in attrIdsa, but only the first two keep their positions.
	 * 2130969171 is e[3] but a[13], and 2130969851 is e[5] but a[28]. Its third id, 2130968851, is
	 * not in attrIdsa at all.
	 */
	public static final int[] attrIdse = new int[]{2130968659, 2130968666, 2130968851, 2130969171, 2130969705, 2130969851};
	/**
	 * Two entries, so only positions 0 and 1 exist. Any constant above 1, such as attrIndexA3 = 2,
	 * reads past its end.
	 */
	public static final int[] attrIdsf = new int[]{2130969075, 2130969213};
	/**
	 * Its first id, 16842994, is at position 1 in both attrIdsk6 and attrIdsT8. A constant of 1
	 * taken from either of those would read 2130968734 here instead.
	 */
	public static final int[] attrIdsg = new int[]{16842994, 2130968734, 2130968737, 2130969340, 2130969341, 2130969487, 2130969635, 2130969653};
	/**
	 * Holds the same six ids in the same order as attrIdsf6, but the two are separate array
	 * objects. A write to one does not show up in the other, and an edit meant for both has to be
	 * made twice.
	 */
	public static final int[] attrIdsh = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	/**
	 * 16843161 is at position 1 here but at 0 in attrIdsj and in the one-entry attrIdsg6.
	 * 16842960, at position 0, also opens attrIdse6, attrIdsO8 and attrIdsT8.
	 */
	public static final int[] attrIdsi = new int[]{16842960, 16843161};
	/**
	 * Of its four ids only the first, 16843161, occurs in attrIdsi, where it is at position 1. So
	 * index 0 here and index 1 there name the same id.
	 */
	public static final int[] attrIdsj = new int[]{16843161, 16843849, 16843850, 16843851};
	/**
	 * Nine entries, with 2130969043 at position 3, which is another place that id occupies besides
	 * those listed above attrIdsa.
	 */
	public static final int[] attrIdsk = new int[]{16842964, 16843919, 16844096, 2130969043, 2130969076, 2130969329, 2130969330, 2130969331, 2130969691};
	/**
	 * The ids jump from 2130969683 to 2130969687, so a position cannot be worked out by
	 * subtracting the first id: 2130969687 sits at 2, not 5.
	 */
	public static final int[] attrIdsu = new int[]{2130969682, 2130969683, 2130969687, 2130969688};
	/**
	 * Three consecutive ids, 2130969326 to 2130969328, so position equals id minus 2130969326 only
	 * while no id is inserted or removed.
	 */
	public static final int[] attrIdsv = new int[]{2130969326, 2130969327, 2130969328};
	/**
	 * Is empty, like attrIdsd, so nothing can be read from it by position.
	 */
	public static final int[] attrIdsz = new int[]{};
	/**
	 * attrIdsA and attrIdsB both have four entries but share no id, so a position read against the
	 * wrong one of them returns an unrelated id without any error. final fixes only the array
	 * reference: any class can still overwrite an entry, and every reader of that same array then
	 * sees the new id.
	 */
	public static final int[] attrIdsA = new int[]{16843033, 2130969671, 2130969834, 2130969835};
	public static final int[] attrIdsB = new int[]{16843074, 2130969827, 2130969828, 2130969829};
	/**
	 * Starts with 16842804, the same first id as attrIdsD, O0, T4, U4, h4, y8 and D8. Their
	 * entries at position 1 already differ, so 0 is the only position that names the same id in
	 * all of them.
	 */
	public static final int[] attrIdsC = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	/**
	 * 22 entries, 0 to 21. Its ids 2130969148, 2130969157, 2130969756 and 2130969805 are at
	 * positions 16, 17, 20 and 21, while attrIdsN6 holds the same four back to back at 12 to 15.
	 */
	public static final int[] attrIdsD = new int[]{16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130969021, 2130969022, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969029, 2130969047, 2130969112, 2130969148, 2130969157, 2130969261, 2130969333, 2130969756, 2130969805};
	/**
	 * Has well over a hundred entries in ascending order, as do the other arrays shown. Inserting
	 * or removing an id shifts every later entry by one. Any attrIndex constant pointing past that
	 * spot then silently names a different attribute and no longer fails with an error.
	 */
	public static final int[] attrIdsE = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968614, 2130968623, 2130968624, 2130968625, 2130968626, 2130968648, 2130968706, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968739, 2130968740, 2130968803, 2130968814, 2130968864, 2130968865, 2130968866, 2130968868, 2130968869, 2130968870, 2130968871, 2130968896, 2130968898, 2130968920, 2130968949, 2130968999, 2130969004, 2130969005, 2130969011, 2130969016, 2130969034, 2130969035, 2130969039, 2130969040, 2130969042, 2130969187, 2130969204, 2130969336, 2130969337, 2130969338, 2130969339, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969520, 2130969521, 2130969522, 2130969546, 2130969548, 2130969571, 2130969573, 2130969574, 2130969575, 2130969601, 2130969606, 2130969608, 2130969609, 2130969664, 2130969665, 2130969719, 2130969779, 2130969781, 2130969782, 2130969783, 2130969785, 2130969786, 2130969787, 2130969788, 2130969794, 2130969795, 2130969854, 2130969855, 2130969857, 2130969858, 2130969901, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920};
	/**
	 * 27 entries. After 2130968670 to 2130968674 it skips 2130968675, so 2130968676 is at position
	 * 7, not at 8 as the run before it would suggest.
	 */
	public static final int[] attrIdsF = new int[]{2130968647, 2130968660, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130969189, 2130969190, 2130969260, 2130969409, 2130969413, 2130969498, 2130969500, 2130969898, 2130969899};
	/**
	 * Ten entries. 2130969867 is at position 7 here and at 24 in attrIdsn5.
	 */
	public static final int[] attrIdsh0 = new int[]{16843065, 2130969176, 2130969207, 2130969212, 2130969439, 2130969626, 2130969628, 2130969867, 2130969870, 2130969877};
	/**
	 * 17 entries. Positions 13 to 15 hold 2130969512, 2130969514 and 2130969515, the same three
	 * ids that attrIdsk0 holds at 17 to 19 and attrIdss2 at 3 to 5.
	 */
	public static final int[] attrIdsi0 = new int[]{2130968621, 2130968668, 2130969043, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969180, 2130969435, 2130969490, 2130969512, 2130969514, 2130969515, 2130969581};
	/**
	 * Ends with 2130969612 and 2130969620 at positions 3 and 4. See attrIdsZ3 for how often this
	 * pair recurs elsewhere at other positions.
	 */
	public static final int[] attrIdsj0 = new int[]{16843072, 2130968926, 2130969225, 2130969612, 2130969620};
	/**
	 * 24 entries, 0 to 23. Its first five ids are also the first five of attrIdsh5, so positions 0
	 * to 4 agree between the two. Position 5 already differs: 2130968696 here, 2130968952 there.
	 */
	public static final int[] attrIdsk0 = new int[]{16843039, 16843040, 16843840, 2130968668, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969165, 2130969356, 2130969357, 2130969358, 2130969512, 2130969514, 2130969515, 2130969519, 2130969612, 2130969620, 2130969625};
	/**
	 * One entry, so 0 is the only valid position. attrIdsL0, h6, b7, I4, Q4 and R4 likewise hold a
	 * single id and accept no other index.
	 */
	public static final int[] attrIdsI0 = new int[]{2130968630};
	public static final int[] attrIdsJ0 = new int[]{2130969570, 2130969623};
	/**
	 * 13 entries. Its last five ids, at positions 8 to 12, also sit in attrIdsg5 at positions 0,
	 * 1, 3, 4 and 6, because g5 also holds 2130968942 and 2130968945 between them.
	 */
	public static final int[] attrIdsK0 = new int[]{16843071, 16843072, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968940, 2130968941, 2130968943, 2130968944, 2130968946};
	public static final int[] attrIdsL0 = new int[]{2130968751};
	public static final int[] attrIdsN0 = new int[]{16843016, 2130968800, 2130968801, 2130968802};
	/**
	 * 42 entries, 0 to 41. It is the shortest array that still accepts attrIndexA1 = 39 and
	 * attrIndexC1 = 41. Positions 37 and 38 hold 2130969612 and 2130969620.
	 */
	public static final int[] attrIdsO0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968806, 2130968807, 2130968811, 2130968812, 2130968815, 2130968816, 2130968817, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968830, 2130968831, 2130968832, 2130968834, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130969062, 2130969177, 2130969193, 2130969198, 2130969585, 2130969612, 2130969620, 2130969631, 2130969796, 2130969806};
	/**
	 * Seven entries. 2130969610 and 2130969656, at positions 4 and 6, are attrIdsi3's positions 2
	 * and 3.
	 */
	public static final int[] attrIdsD1 = new int[]{2130968805, 2130968826, 2130968827, 2130968828, 2130969610, 2130969654, 2130969656};
	public static final int[] attrIdsE1 = new int[]{2130969208, 2130969210, 2130969211};
	public static final int[] attrIdsF1 = new int[]{2130968840, 2130968843};
	/**
	 * Its middle id, 2130969387, is the single entry of attrIdsK4, so it is at position 1 here and
	 * at 0 there.
	 */
	public static final int[] attrIdsI1 = new int[]{2130968841, 2130969387, 2130969611};
	/**
	 * 24 entries, 0 to 23. Positions 4 to 11 hold the eight consecutive ids 2130969078 to
	 * 2130969085.
	 */
	public static final int[] attrIdsM1 = new int[]{2130968855, 2130968856, 2130968857, 2130968947, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969095, 2130969159, 2130969412, 2130969590, 2130969592, 2130969692, 2130969837, 2130969839, 2130969840, 2130969847, 2130969850, 2130969853};
	public static final int[] attrIdsN1 = new int[]{2130969270, 2130969271};
	/**
	 * 16843173, at position 0, is also position 0 of attrIdsq2 but position 2 of attrIdsB4.
	 * 16843551, at position 1, is the first id of attrIdst2, u2 and w2.
	 */
	public static final int[] attrIdsO1 = new int[]{16843173, 16843551, 16844359, 2130968631, 2130969256};
	/**
	 * Three of its four ids, 16843015, 2130968731 and 2130968741, also appear in attrIdsJ3, at
	 * positions 0, 1 and 5. Its position 3, 2130968742, is not in J3.
	 */
	public static final int[] attrIdsP1 = new int[]{16843015, 2130968731, 2130968741, 2130968742};
	/**
	 * Shares its first thirteen entries with attrIdsT1, then the two differ. T1 inserts 16843189
	 * and 16843190, so 16843551 is at position 13 here but at 15 in T1. This array also ends with
	 * 2130969902, which T1 lacks. An index computed for one of the two must not be reused for the
	 * other.
	 */
	public static final int[] attrIdsQ1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968690, 2130968691, 2130968692, 2130968798, 2130968930, 2130969020, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969481, 2130969482, 2130969528, 2130969536, 2130969881, 2130969883, 2130969902};
	/**
	 * 90 entries, 0 to 89. It opens with 16842948 like attrIdsQ1, but then holds 16842965 to
	 * 16842969, so 16842972 is at position 6 here and at 2 in Q1. It also holds 2130969264 before
	 * its long run and 2130969325 after it, and Q1 has neither.
	 */
	public static final int[] attrIdsR1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968690, 2130968691, 2130968692, 2130968798, 2130968927, 2130968930, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969264, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969325};
	public static final int[] attrIdsS1 = new int[]{2130968932, 2130969541};
	/**
	 * Differs from attrIdsQ1 by the extra entries 16843189, 16843190 and 2130968998, and it lacks
	 * Q1's last entry. Every position after the first insertion is shifted, as described above Q1.
	 */
	public static final int[] attrIdsT1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968690, 2130968691, 2130968692, 2130968798, 2130968930, 2130968998, 2130969020, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969481, 2130969482, 2130969528, 2130969536, 2130969881, 2130969883};
	public static final int[] attrIdsU1 = new int[]{2130969255, 2130969690};
	/**
	 * Holds 2130969314, 2130969323 and 2130969324. attrIdsQ1, R1, T1 and y2 each skip 2130969314
	 * inside their long runs, and none of them holds 2130969323 or 2130969324.
	 */
	public static final int[] attrIdsV1 = new int[]{16842931, 2130969267, 2130969268, 2130969269, 2130969314, 2130969323, 2130969324};
	/**
	 * Nine entries. Its run from 2130968975 to 2130968983 skips 2130968981, which attrIdsa holds
	 * at position 9, so 2130968982 is at position 7 here.
	 */
	public static final int[] attrIdsW1 = new int[]{2130968646, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968982, 2130968983};
	public static final int[] attrIdsX1 = new int[]{2130968643, 2130968644, 2130968687, 2130968863, 2130969025, 2130969164, 2130969663, 2130969808};
	/**
	 * A single-entry array, so only position 0 is valid. Its one id also appears in several longer
	 * arrays at other positions.
	 */
	public static final int[] attrIdsY1 = new int[]{2130969043};
	/**
	 * Seven entries, with 2130969043 at position 1, another place for that id besides those noted
	 * above attrIdsa.
	 */
	public static final int[] attrIdsZ1 = new int[]{2130968854, 2130969043, 2130969086, 2130969087, 2130969177, 2130969631, 2130969645};
	/**
	 * Its first id is the single entry of attrIdse2, so 2130968693 is at position 0 in both;
	 * 2130968694 is only here.
	 */
	public static final int[] attrIdsa2 = new int[]{2130968693, 2130968694};
	/**
	 * 17 entries. 2130969043 is at position 4, and 2130969612 and 2130969620 are at 13 and 14,
	 * just after 2130969585 at 12.
	 */
	public static final int[] attrIdsd2 = new int[]{16842766, 2130968668, 2130968669, 2130968705, 2130969043, 2130969062, 2130969103, 2130969104, 2130969177, 2130969191, 2130969411, 2130969564, 2130969585, 2130969612, 2130969620, 2130969631, 2130969891};
	public static final int[] attrIdse2 = new int[]{2130968693};
	public static final int[] attrIdsg2 = new int[]{2130969242, 2130969334};
	/**
	 * Seven consecutive ids, 2130969149 through 2130969155, so here position is id minus
	 * 2130969149; for example, 2130969152 is at 3.
	 */
	public static final int[] attrIdsh2 = new int[]{2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155};
	/**
	 * Ten entries. 2130969157, at position 7, also occurs at 17 in attrIdsD and at 13 in
	 * attrIdsN6.
	 */
	public static final int[] attrIdsi2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969147, 2130969156, 2130969157, 2130969158, 2130969888};
	public static final int[] attrIdsj2 = new int[]{16843017, 16843264, 2130969161};
	/**
	 * attrIdso2 is this array without its middle entry. So 16842755 is at position 0 in both, but
	 * 16842961 is at 2 here and at 1 in o2.
	 */
	public static final int[] attrIdsn2 = new int[]{16842755, 16842960, 16842961};
	public static final int[] attrIdso2 = new int[]{16842755, 16842961};
	/**
	 * 12 entries: six ids from 16843165 to 16843172 without 16843167 and 16843168, then 16843265
	 * and 16843275, then four consecutive ids from 16844048 to 16844051.
	 */
	public static final int[] attrIdsp2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	public static final int[] attrIdsq2 = new int[]{16843173, 16844052};
	public static final int[] attrIdsr2 = new int[]{2130968633, 2130968724, 2130968948, 2130968970, 2130969510, 2130969586, 2130969587, 2130969588, 2130969904};
	/**
	 * Eight entries. All but 2130969517, at position 6, also occur in attrIdsk0, at positions 14
	 * to 20.
	 */
	public static final int[] attrIdss2 = new int[]{2130969356, 2130969357, 2130969358, 2130969512, 2130969514, 2130969515, 2130969517, 2130969519};
	/**
	 * 18 entries. Positions 1 to 11 are exactly attrIdsN8, so an N8 position plus one gives the t2
	 * position. 16843554 is at position 3 here but at 1 in attrIdsu2 and attrIdsw2, since those
	 * lack 16843552 and 16843553.
	 */
	public static final int[] attrIdst2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968974, 2130969163, 2130969481, 2130969483, 2130969881, 2130969883};
	/**
	 * 20 entries whose first 16 match attrIdsw2 in order. From position 16 the two part: u2 runs
	 * 2130969906 to 2130969909 while w2 runs 2130969905 to 2130969908, so 2130969906 is at 16 here
	 * and at 17 in w2.
	 */
	public static final int[] attrIdsu2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968974, 2130969163, 2130969481, 2130969483, 2130969881, 2130969883, 2130969906, 2130969907, 2130969908, 2130969909};
	public static final int[] attrIdsv2 = new int[]{2130968974, 2130969020, 2130969163, 2130969253, 2130969483, 2130969528, 2130969530, 2130969531, 2130969532, 2130969533, 2130969657, 2130969881};
	/**
	 * Same length and first 16 entries as attrIdsu2; the comment above u2 gives where and how the
	 * two split.
	 */
	public static final int[] attrIdsw2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968974, 2130969163, 2130969481, 2130969483, 2130969881, 2130969883, 2130969905, 2130969906, 2130969907, 2130969908};
	public static final int[] attrIdsx2 = new int[]{2130969163, 2130969483, 2130969484, 2130969485, 2130969501, 2130969503, 2130969504, 2130969885, 2130969886, 2130969887};
	/**
	 * 67 entries, 0 to 66. Its long run from 2130969272 to 2130969322 skips 2130969303 as well as
	 * 2130969314, so 2130969304 is at 45, not 46. It then ends with four ids that attrIdsQ1 lacks.
	 */
	public static final int[] attrIdsy2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968690, 2130968691, 2130968692, 2130968798, 2130968930, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969410, 2130969415, 2130969438, 2130969442};
	/**
	 * Nine entries. 16842927, at position 0, is also the first id of attrIdsC8.
	 */
	public static final int[] attrIdsz2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969009, 2130969014, 2130969416, 2130969629};
	/**
	 * 16842931, at position 0, is also the first id of attrIdsb, V1 and E4.
	 */
	public static final int[] attrIdsA2 = new int[]{16842931, 16842996, 16842997, 16843137};
	public static final int[] attrIdsB2 = new int[]{2130969205, 2130969209, 2130969876};
	public static final int[] attrIdsC2 = new int[]{16843436, 16843437};
	/**
	 * Four consecutive ids, 2130968661 to 2130968664, then 2130968668. That last id recurs in many
	 * arrays here at differing positions, such as 1 in attrIdsi0 and 3 in attrIdsk0.
	 */
	public static final int[] attrIdsD2 = new int[]{2130968661, 2130968662, 2130968663, 2130968664, 2130968668};
	/**
	 * Six consecutive ids, 2130969359 to 2130969364, so position equals id minus 2130969359 only
	 * while none is inserted or removed.
	 */
	public static final int[] attrIdsE2 = new int[]{2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364};
	public static final int[] attrIdsF2 = new int[]{16843296, 16843916, 2130969033, 2130969649, 2130969650, 2130969651, 2130969652};
	/**
	 * 22 entries, 0 to 21. Positions 1 to 4 hold 16843191 to 16843194, which attrIdsx3 holds at 0
	 * to 3, so each of those ids is one position lower there.
	 */
	public static final int[] attrIdsN2b = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968668, 2130968669, 2130968958, 2130969043, 2130969192, 2130969194, 2130969195, 2130969196, 2130969199, 2130969200, 2130969585, 2130969612, 2130969620, 2130969693, 2130969694, 2130969852};
	public static final int[] attrIdsi3 = new int[]{16842766, 2130968804, 2130969610, 2130969656};
	public static final int[] attrIdsn3 = new int[]{16843277, 2130968668, 2130968984, 2130968985, 2130968986, 2130968987, 2130969497, 2130969572, 2130969921, 2130969922, 2130969923};
	public static final int[] attrIdsx3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969223, 2130969235, 2130969236, 2130969243, 2130969244, 2130969249};
	/**
	 * 13 entries. 2130969585, 2130969612 and 2130969620 are at positions 7 to 9 here, at 12 to 14
	 * in attrIdsd2, and at 16 to 18 in attrIdsN2b.
	 */
	public static final int[] attrIdsI3 = new int[]{16843237, 2130968746, 2130968806, 2130968808, 2130968809, 2130968810, 2130968811, 2130969585, 2130969612, 2130969620, 2130969684, 2130969693, 2130969694};
	/**
	 * 11 entries, 0 to 10. Both ids of attrIdsW3 are here, at positions 5 and 10. 2130969893, at
	 * 10, is also the single entry of attrIdsj6.
	 */
	public static final int[] attrIdsJ3 = new int[]{16843015, 2130968731, 2130968733, 2130968735, 2130968736, 2130968741, 2130968797, 2130968813, 2130969065, 2130969072, 2130969893};
	public static final int[] attrIdsU3 = new int[]{2130969685, 2130969686};
	public static final int[] attrIdsV3 = new int[]{2130969010, 2130969012, 2130969013, 2130969015, 2130969262};
	public static final int[] attrIdsW3 = new int[]{2130968741, 2130969893};
	/**
	 * These two ids sit side by side in many longer arrays at differing positions: 3 and 4 in
	 * attrIdsj0, 13 and 14 in attrIdsd2, 17 and 18 in attrIdsN2b, 29 and 30 in attrIdsE4, and 62
	 * and 63 in attrIdsd7.
	 */
	public static final int[] attrIdsZ3 = new int[]{2130969612, 2130969620};
	/**
	 * Seven entries in two runs: 2130969812 to 2130969815 at positions 0 to 3, and 2130969871 to
	 * 2130969873 at 4 to 6.
	 */
	public static final int[] attrIdsc4 = new int[]{2130969812, 2130969813, 2130969814, 2130969815, 2130969871, 2130969872, 2130969873};
	/**
	 * Differs from attrIdsh4 only at position 0, so positions 1 and 2 name the same ids in both.
	 */
	public static final int[] attrIdsd4 = new int[]{16843958, 16844159, 2130969333};
	public static final int[] attrIdsh4 = new int[]{16842804, 16844159, 2130969333};
	public static final int[] attrIdsl4 = new int[]{2130968668, 2130968842, 2130969254};
	public static final int[] attrIdsm4 = new int[]{2130969352, 2130969354, 2130969490, 2130969702, 2130969838};
	/**
	 * Its first five ids reappear in attrIdst4 at positions 1, 2, 4, 5 and 6. Its last id,
	 * 16843232, is not in t4.
	 */
	public static final int[] attrIdss4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	/**
	 * 23 entries, 0 to 22. Its position 0, 16842754, is also position 0 of attrIdsk6.
	 */
	public static final int[] attrIdst4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968632, 2130968933, 2130969199, 2130969200, 2130969499, 2130969627, 2130969860};
	/**
	 * Nine entries: 16842926, which is also attrIdsE's position 1, then six consecutive ids from
	 * 16843052 to 16843057 at positions 1 to 6, then two more.
	 */
	public static final int[] attrIdsu4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969563, 2130969695};
	/**
	 * Six consecutive ids, 2130969443 to 2130969448, at positions 0 to 5.
	 */
	public static final int[] attrIdsv4 = new int[]{2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448};
	/**
	 * Shares three ids with attrIdsv2. 2130969020 is at position 1 in both, but 2130969528 is at 4
	 * here and 5 there, and 2130969881 is at 5 here and 11 there.
	 */
	public static final int[] attrIdsw4 = new int[]{2130968637, 2130969020, 2130969480, 2130969482, 2130969528, 2130969881};
	public static final int[] attrIdsx4 = new int[]{2130969502, 2130969505};
	public static final int[] attrIdsy4 = new int[]{2130968641, 2130968971, 2130969264, 2130969449, 2130969481, 2130969632};
	/**
	 * 2130969265, at position 1, is attrIdsO8's position 5.
	 */
	public static final int[] attrIdsz4 = new int[]{2130968988, 2130969265};
	public static final int[] attrIdsA4 = new int[]{2130969753, 2130969754, 2130969755};
	/**
	 * Holds 2130969612 at position 4 but not 2130969620. The other arrays here that hold
	 * 2130969612 place 2130969620 right after it.
	 */
	public static final int[] attrIdsB4 = new int[]{16843093, 16843097, 16843173, 2130969355, 2130969612};
	/**
	 * 16 entries, 0 to 15. Many of its ids are also in attrIdsE4 at other positions; for example,
	 * 2130969043 is at 2 here and at 8 there.
	 */
	public static final int[] attrIdsC4 = new int[]{2130968612, 2130968668, 2130969043, 2130969221, 2130969222, 2130969227, 2130969228, 2130969232, 2130969233, 2130969234, 2130969246, 2130969247, 2130969248, 2130969249, 2130969259, 2130969434};
	public static final int[] attrIdsD4 = new int[]{2130969170, 2130969230, 2130969436, 2130969512, 2130969517, 2130969519, 2130969612, 2130969620};
	/**
	 * 36 entries, 0 to 35. Its first id, 16842931, matches the first id of attrIdsb, V1 and A2.
	 */
	public static final int[] attrIdsE4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968708, 2130969012, 2130969013, 2130969031, 2130969043, 2130969170, 2130969222, 2130969224, 2130969226, 2130969227, 2130969228, 2130969229, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969245, 2130969247, 2130969249, 2130969250, 2130969434, 2130969612, 2130969620, 2130969696, 2130969697, 2130969698, 2130969699, 2130969861};
	public static final int[] attrIdsF4 = new int[]{2130968839, 2130969752};
	public static final int[] attrIdsG4 = new int[]{2130969017, 2130969018, 2130969019, 2130969332, 2130969406, 2130969414, 2130969486, 2130969495, 2130969506, 2130969862, 2130969863, 2130969864};
	public static final int[] attrIdsH4 = new int[]{16843126, 16843465, 2130969509};
	public static final int[] attrIdsI4 = new int[]{2130969681};
	/**
	 * All five ids are also in attrIdsQ1, at positions 2, 13, 83, 102 and 108. attrIdsT1 lacks
	 * 2130969902 and attrIdsy2 lacks 2130969303, so neither holds all five.
	 */
	public static final int[] attrIdsJ4 = new int[]{16842972, 16843551, 2130969303, 2130969481, 2130969902};
	public static final int[] attrIdsK4 = new int[]{2130969387};
	public static final int[] attrIdsM4 = new int[]{2130969440, 2130969897};
	public static final int[] attrIdsN4 = new int[]{2130969511, 2130969518};
	/**
	 * Starts with 16842948, like Q1, R1, T1 and y2. Positions 3 to 7 hold the consecutive ids
	 * 2130969105 to 2130969109.
	 */
	public static final int[] attrIdsO4 = new int[]{16842948, 16842987, 16842993, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969266, 2130969584, 2130969662, 2130969672};
	public static final int[] attrIdsQ4 = new int[]{2130969215};
	public static final int[] attrIdsR4 = new int[]{2130968700};
	/**
	 * 13 entries. It and attrIdsU4 both start with 16842804, but 16843087 and 16843088 are at
	 * positions 1 and 2 here and at 3 and 4 in U4.
	 */
	public static final int[] attrIdsT4 = new int[]{16842804, 16843087, 16843088, 2130968668, 2130968989, 2130968991, 2130969043, 2130969160, 2130969178, 2130969490, 2130969693, 2130969694, 2130969836};
	/**
	 * 29 entries, 0 to 28, the same count as attrIdsa.
	 */
	public static final int[] attrIdsU4 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968635, 2130968636, 2130968650, 2130968658, 2130968668, 2130968844, 2130968925, 2130968990, 2130969166, 2130969170, 2130969178, 2130969201, 2130969263, 2130969568, 2130969569, 2130969598, 2130969599, 2130969600, 2130969700, 2130969709, 2130969892, 2130969903};
	/**
	 * Ten entries: 2130968953 to 2130968963 without 2130968958, which attrIdsN2b holds at position
	 * 8. From 2130968959 on, each position is one less than the id's distance from 2130968953.
	 */
	public static final int[] attrIdsV4 = new int[]{2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963};
	/**
	 * 11 entries. Positions 0 to 6 hold the consecutive ids 2130968940 to 2130968946; 2130969612,
	 * 2130969620, 2130969693 and 2130969694 follow.
	 */
	public static final int[] attrIdsg5 = new int[]{2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130969612, 2130969620, 2130969693, 2130969694};
	public static final int[] attrIdsh5 = new int[]{16843039, 16843040, 16843840, 2130968668, 2130968695, 2130968952, 2130969612, 2130969620};
	/**
	 * 30 entries, 0 to 29, the same count as attrIdsC8.
	 */
	public static final int[] attrIdsn5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969167, 2130969168, 2130969257, 2130969258, 2130969441, 2130969809, 2130969810, 2130969811, 2130969816, 2130969817, 2130969818, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969830, 2130969831, 2130969832, 2130969867, 2130969868, 2130969869, 2130969874, 2130969875, 2130969876};
	public static final int[] attrIdsR5 = new int[]{2130969659, 2130969660, 2130969661};
	public static final int[] attrIdsS5 = new int[]{16843039, 2130968610, 2130968638, 2130968665, 2130968668, 2130968669, 2130969043, 2130969407, 2130969612, 2130969620};
	/**
	 * 16843126, at position 1, is the first entry of attrIdsH4.
	 */
	public static final int[] attrIdsd6 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969547};
	/**
	 * 2130968931, at position 1, is the first entry of attrIdsP8.
	 */
	public static final int[] attrIdse6 = new int[]{16842960, 2130968931};
	/**
	 * Same contents as attrIdsh but a different array instance. Keep both in step if either is
	 * edited.
	 */
	public static final int[] attrIdsf6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	/**
	 * One entry. Its id is at position 1 in attrIdsi and at position 0 in attrIdsj.
	 */
	public static final int[] attrIdsg6 = new int[]{16843161};
	public static final int[] attrIdsh6 = new int[]{2130968992};
	/**
	 * 14 entries, 0 to 13. Position 2 holds 16843074, which attrIdsB has at position 0.
	 */
	public static final int[] attrIdsi6 = new int[]{16843044, 16843045, 16843074, 2130969634, 2130969670, 2130969715, 2130969716, 2130969720, 2130969819, 2130969820, 2130969821, 2130969866, 2130969878, 2130969879};
	public static final int[] attrIdsj6 = new int[]{2130969893};
	/**
	 * 16843087, at position 2, is at 1 in attrIdsT4 and at 3 in attrIdsU4.
	 */
	public static final int[] attrIdsk6 = new int[]{16842754, 16842994, 16843087};
	/**
	 * 27 entries. It runs from 2130969723 to 2130969751 but skips 2130969745 and 2130969748, so
	 * subtraction gives wrong positions near the end: 2130969749 minus 2130969723 is 26, yet it
	 * sits at 24.
	 */
	public static final int[] attrIdsl6 = new int[]{2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969746, 2130969747, 2130969749, 2130969750, 2130969751};
	/**
	 * 16 entries, 0 to 15. The comment at attrIdsD lists the four ids the two share and their
	 * positions.
	 */
	public static final int[] attrIdsN6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969148, 2130969157, 2130969756, 2130969805};
	public static final int[] attrIdsb7 = new int[]{2130969800};
	/**
	 * 74 entries, 0 to 73, so attrIndexx8 = 73 is exactly its last position. Positions 62 and 63
	 * hold 2130969612 and 2130969620.
	 */
	public static final int[] attrIdsd7 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968972, 2130968973, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074, 2130969077, 2130969172, 2130969173, 2130969174, 2130969175, 2130969183, 2130969184, 2130969185, 2130969186, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969538, 2130969539, 2130969540, 2130969560, 2130969561, 2130969562, 2130969612, 2130969620, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969706, 2130969707, 2130969708};
	public static final int[] attrIdsy8 = new int[]{16842804, 2130969060, 2130969061};
	/**
	 * 30 entries. Positions 5 to 10 hold 2130968934 to 2130968939, the run that attrIdsa holds at
	 * 3 to 8.
	 */
	public static final int[] attrIdsC8 = new int[]{16842927, 16843072, 2130968732, 2130968852, 2130968853, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130969351, 2130969353, 2130969408, 2130969434, 2130969488, 2130969489, 2130969547, 2130969701, 2130969703, 2130969704, 2130969837, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969848, 2130969849};
	public static final int[] attrIdsD8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968668, 2130969630};
	public static final int[] attrIdsN8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
	public static final int[] attrIdsO8 = new int[]{16842960, 2130968656, 2130968928, 2130968929, 2130969037, 2130969265, 2130969478, 2130969528, 2130969673, 2130969880, 2130969882};
	/**
	 * Positions 1 to 4 hold the four consecutive ids 2130969577 to 2130969580.
	 */
	public static final int[] attrIdsP8 = new int[]{2130968931, 2130969577, 2130969578, 2130969579, 2130969580};
	public static final int[] attrIdsQ8 = new int[]{16842752, 16842970, 2130969513, 2130969516, 2130969807};
	public static final int[] attrIdsR8 = new int[]{16842964, 2130968668, 2130968669};
	/**
	 * One entry. 16842948 is position 0 of Q1, R1, T1, y2 and O4 but position 1 of attrIdsz2.
	 */
	public static final int[] attrIdsS8 = new int[]{16842948};
	public static final int[] attrIdsT8 = new int[]{16842960, 16842994, 16842995};
	/**
	 * The index constants that follow are static final int fields initialised with literals. They
	 * are therefore compile-time constants, and Java copies their values into every class that
	 * uses them. Changing a value here has no effect on already compiled callers until those are
	 * rebuilt too. The constants are ordered by name, not grouped by array. A constant is valid
	 * only for an array whose length is greater than its value, and it stays correct only while
	 * the entries before that position are left unchanged.
	 */
	public static final int attrIndexA0 = 15;
	/**
	 * Needs an array with at least 40 entries. Of the arrays above only attrIdsE, O0, Q1, R1, T1,
	 * y2 and d7 are that long; against any other this throws ArrayIndexOutOfBoundsException.
	 */
	public static final int attrIndexA1 = 39;
	public static final int attrIndexA3 = 2;
	public static final int attrIndexA5 = 13;
	public static final int attrIndexA6 = 14;
	/**
	 * 22 is one past the end of attrIdsD and attrIdsN2b, which have 22 entries each, so against
	 * either it throws.
	 */
	public static final int attrIndexA7 = 22;
	public static final int attrIndexA8 = 1;
	public static final int attrIndexB0 = 16;
	public static final int attrIndexB1 = 40;
	public static final int attrIndexB3 = 3;
	public static final int attrIndexB5 = 14;
	public static final int attrIndexB6 = 15;
	public static final int attrIndexB7 = 23;
	public static final int attrIndexB8 = 2;
	public static final int attrIndexC0 = 17;
	/**
	 * 41 is the last position of attrIdsO0, the shortest array it fits.
	 */
	public static final int attrIndexC1 = 41;
	public static final int attrIndexC3 = 4;
	public static final int attrIndexC5 = 15;
	public static final int attrIndexC6 = 16;
	public static final int attrIndexC7 = 24;
	public static final int attrIndexD0 = 18;
	public static final int attrIndexD3 = 5;
	public static final int attrIndexD5 = 16;
	public static final int attrIndexD6 = 17;
	public static final int attrIndexD7 = 25;
	public static final int attrIndexE0 = 19;
	public static final int attrIndexE3 = 6;
	public static final int attrIndexE5 = 17;
	public static final int attrIndexE6 = 18;
	public static final int attrIndexE7 = 26;
	/**
	 * 0 is valid against every array here except the two empty ones, attrIdsd and attrIdsz.
	 */
	public static final int attrIndexE8 = 0;
	public static final int attrIndexF0 = 20;
	public static final int attrIndexF3 = 7;
	public static final int attrIndexF5 = 18;
	public static final int attrIndexF6 = 19;
	public static final int attrIndexF7 = 27;
	public static final int attrIndexF8 = 1;
	/**
	 * attrIndexG is 0, like several other constants in this block. Equal values do not mean equal
	 * attributes, because each value is a position within its own array.
	 */
	public static final int attrIndexG = 0;
	/**
	 * 21 is the last position of the 22-entry arrays attrIdsD and attrIdsN2b.
	 */
	public static final int attrIndexG0 = 21;
	public static final int attrIndexG1 = 0;
	public static final int attrIndexG2 = 0;
	public static final int attrIndexG3 = 8;
	public static final int attrIndexG5 = 19;
	public static final int attrIndexG6 = 20;
	public static final int attrIndexG7 = 28;
	public static final int attrIndexG8 = 2;
	public static final int attrIndexH = 1;
	/**
	 * 23 is the last position of the 24-entry arrays attrIdsk0 and attrIdsM1, and one past the end
	 * of the 23-entry attrIdst4.
	 */
	public static final int attrIndexH0 = 23;
	public static final int attrIndexH1 = 1;
	public static final int attrIndexH2 = 1;
	public static final int attrIndexH3 = 9;
	public static final int attrIndexH5 = 20;
	public static final int attrIndexH6 = 21;
	public static final int attrIndexH7 = 29;
	public static final int attrIndexH8 = 3;
	/**
	 * 2 already reads past every one- and two-entry array, such as attrIdsc, attrIdsf and
	 * attrIdsJ0.
	 */
	public static final int attrIndexI = 2;
	public static final int attrIndexI2 = 2;
	public static final int attrIndexI5 = 21;
	public static final int attrIndexI6 = 22;
	public static final int attrIndexI7 = 30;
	public static final int attrIndexI8 = 4;
	public static final int attrIndexJ = 3;
	public static final int attrIndexJ1 = 0;
	public static final int attrIndexJ2 = 3;
	public static final int attrIndexJ5 = 22;
	public static final int attrIndexJ6 = 23;
	public static final int attrIndexJ7 = 31;
	public static final int attrIndexJ8 = 5;
	public static final int attrIndexK = 4;
	public static final int attrIndexK1 = 1;
	public static final int attrIndexK2 = 4;
	public static final int attrIndexK3 = 0;
	public static final int attrIndexK5 = 23;
	public static final int attrIndexK6 = 24;
	public static final int attrIndexK7 = 32;
	public static final int attrIndexK8 = 6;
	public static final int attrIndexL = 5;
	public static final int attrIndexL1 = 2;
	public static final int attrIndexL2 = 5;
	public static final int attrIndexL3 = 1;
	public static final int attrIndexL4 = 0;
	public static final int attrIndexL5 = 24;
	public static final int attrIndexL6 = 25;
	public static final int attrIndexL7 = 33;
	public static final int attrIndexL8 = 7;
	public static final int attrIndexM = 6;
	public static final int attrIndexM0 = 0;
	public static final int attrIndexM2 = 6;
	public static final int attrIndexM3 = 2;
	public static final int attrIndexM5 = 25;
	public static final int attrIndexM6 = 26;
	public static final int attrIndexM7 = 34;
	public static final int attrIndexM8 = 8;
	public static final int attrIndexN = 7;
	public static final int attrIndexN3 = 3;
	public static final int attrIndexN5 = 26;
	public static final int attrIndexN7 = 35;
	public static final int attrIndexO = 8;
	public static final int attrIndexO2 = 0;
	public static final int attrIndexO3 = 4;
	public static final int attrIndexO5 = 27;
	public static final int attrIndexO6 = 0;
	public static final int attrIndexO7 = 36;
	public static final int attrIndexP = 9;
	public static final int attrIndexP0 = 0;
	public static final int attrIndexP2 = 1;
	public static final int attrIndexP3 = 6;
	public static final int attrIndexP4 = 0;
	/**
	 * 28 is the last position of the two 29-entry arrays, attrIdsa and attrIdsU4.
	 */
	public static final int attrIndexP5 = 28;
	public static final int attrIndexP6 = 1;
	public static final int attrIndexP7 = 37;
	public static final int attrIndexQ = 10;
	public static final int attrIndexQ0 = 1;
	public static final int attrIndexQ2 = 2;
	public static final int attrIndexQ3 = 7;
	/**
	 * 29 is past the end of attrIdsa and attrIdsU4 but is the last position of the 30-entry arrays
	 * attrIdsn5 and attrIdsC8.
	 */
	public static final int attrIndexQ5 = 29;
	public static final int attrIndexQ6 = 2;
	public static final int attrIndexQ7 = 38;
	public static final int attrIndexR = 11;
	public static final int attrIndexR0 = 3;
	public static final int attrIndexR2 = 3;
	public static final int attrIndexR3 = 8;
	public static final int attrIndexR6 = 3;
	public static final int attrIndexR7 = 39;
	public static final int attrIndexS = 12;
	public static final int attrIndexS0 = 4;
	public static final int attrIndexS2 = 4;
	public static final int attrIndexS3 = 9;
	public static final int attrIndexS4 = 0;
	public static final int attrIndexS6 = 4;
	public static final int attrIndexS7 = 40;
	public static final int attrIndexT = 13;
	public static final int attrIndexT0 = 5;
	public static final int attrIndexT2 = 5;
	public static final int attrIndexT3 = 10;
	public static final int attrIndexT5 = 0;
	public static final int attrIndexT6 = 5;
	public static final int attrIndexT7 = 41;
	public static final int attrIndexU = 14;
	public static final int attrIndexU0 = 6;
	public static final int attrIndexU2 = 6;
	public static final int attrIndexU5 = 1;
	public static final int attrIndexU6 = 6;
	public static final int attrIndexU7 = 42;
	public static final int attrIndexV = 15;
	public static final int attrIndexV0 = 7;
	public static final int attrIndexV2 = 7;
	public static final int attrIndexV5 = 2;
	public static final int attrIndexV6 = 7;
	public static final int attrIndexV7 = 43;
	public static final int attrIndexW = 16;
	public static final int attrIndexW0 = 8;
	public static final int attrIndexW2 = 8;
	public static final int attrIndexW4 = 0;
	public static final int attrIndexW5 = 3;
	public static final int attrIndexW6 = 8;
	public static final int attrIndexW7 = 44;
	public static final int attrIndexX = 17;
	public static final int attrIndexX0 = 9;
	public static final int attrIndexX2 = 9;
	public static final int attrIndexX3 = 0;
	public static final int attrIndexX4 = 1;
	public static final int attrIndexX5 = 4;
	public static final int attrIndexX6 = 9;
	public static final int attrIndexX7 = 45;
	public static final int attrIndexY = 18;
	public static final int attrIndexY0 = 10;
	public static final int attrIndexY2 = 10;
	public static final int attrIndexY3 = 1;
	public static final int attrIndexY4 = 2;
	public static final int attrIndexY5 = 5;
	public static final int attrIndexY6 = 10;
	public static final int attrIndexY7 = 46;
	public static final int attrIndexZ = 19;
	public static final int attrIndexZ0 = 11;
	public static final int attrIndexZ2 = 11;
	public static final int attrIndexZ4 = 3;
	public static final int attrIndexZ5 = 6;
	public static final int attrIndexZ6 = 12;
	public static final int attrIndexZ7 = 47;
	public static final int attrIndexa0 = 20;
	public static final int attrIndexa1 = 12;
	public static final int attrIndexa3 = 12;
	public static final int attrIndexa4 = 0;
	public static final int attrIndexa5 = 4;
	public static final int attrIndexa6 = 7;
	public static final int attrIndexa7 = 14;
	/**
	 * The run of values from 48 up that ends at attrIndexx8 starts here. 48 needs at least 49
	 * entries, which only attrIdsE, Q1, R1, T1, y2 and d7 have, since attrIdsO0 stops at 41.
	 */
	public static final int attrIndexa8 = 48;
	public static final int attrIndexb0 = 21;
	public static final int attrIndexb1 = 13;
	public static final int attrIndexb2 = 0;
	public static final int attrIndexb3 = 13;
	public static final int attrIndexb4 = 1;
	public static final int attrIndexb5 = 5;
	public static final int attrIndexb6 = 8;
	public static final int attrIndexb8 = 49;
	public static final int attrIndexc0 = 22;
	public static final int attrIndexc1 = 14;
	public static final int attrIndexc2 = 1;
	public static final int attrIndexc3 = 14;
	public static final int attrIndexc5 = 6;
	public static final int attrIndexc6 = 9;
	public static final int attrIndexc7 = 0;
	public static final int attrIndexc8 = 50;
	public static final int attrIndexd0 = 23;
	public static final int attrIndexd1 = 15;
	public static final int attrIndexd3 = 15;
	public static final int attrIndexd5 = 7;
	public static final int attrIndexd8 = 51;
	public static final int attrIndexe0 = 24;
	public static final int attrIndexe1 = 16;
	public static final int attrIndexe3 = 16;
	public static final int attrIndexe4 = 0;
	public static final int attrIndexe5 = 8;
	public static final int attrIndexe7 = 0;
	public static final int attrIndexe8 = 52;
	public static final int attrIndexf0 = 25;
	public static final int attrIndexf1 = 17;
	public static final int attrIndexf2 = 0;
	public static final int attrIndexf3 = 19;
	public static final int attrIndexf4 = 1;
	public static final int attrIndexf5 = 9;
	public static final int attrIndexf7 = 1;
	public static final int attrIndexf8 = 53;
	public static final int attrIndexg0 = 26;
	public static final int attrIndexg1 = 18;
	public static final int attrIndexg3 = 20;
	public static final int attrIndexg4 = 2;
	public static final int attrIndexg7 = 2;
	public static final int attrIndexg8 = 54;
	public static final int attrIndexh1 = 19;
	public static final int attrIndexh3 = 21;
	public static final int attrIndexh7 = 3;
	public static final int attrIndexh8 = 55;
	public static final int attrIndexi1 = 20;
	public static final int attrIndexi4 = 0;
	public static final int attrIndexi5 = 2;
	public static final int attrIndexi7 = 4;
	public static final int attrIndexi8 = 56;
	public static final int attrIndexj1 = 21;
	public static final int attrIndexj3 = 0;
	public static final int attrIndexj4 = 1;
	public static final int attrIndexj5 = 3;
	public static final int attrIndexj7 = 5;
	public static final int attrIndexj8 = 57;
	public static final int attrIndexk1 = 22;
	public static final int attrIndexk2 = 0;
	public static final int attrIndexk3 = 1;
	public static final int attrIndexk4 = 2;
	public static final int attrIndexk5 = 4;
	public static final int attrIndexk7 = 6;
	public static final int attrIndexk8 = 58;
	public static final int attrIndexl = 0;
	public static final int attrIndexl0 = 0;
	public static final int attrIndexl1 = 23;
	public static final int attrIndexl2 = 1;
	public static final int attrIndexl3 = 2;
	public static final int attrIndexl5 = 5;
	public static final int attrIndexl7 = 7;
	public static final int attrIndexl8 = 59;
	public static final int attrIndexm = 1;
	public static final int attrIndexm0 = 1;
	public static final int attrIndexm1 = 24;
	public static final int attrIndexm2 = 2;
	public static final int attrIndexm3 = 3;
	public static final int attrIndexm5 = 6;
	public static final int attrIndexm6 = 0;
	public static final int attrIndexm7 = 8;
	public static final int attrIndexm8 = 60;
	public static final int attrIndexn = 2;
	public static final int attrIndexn0 = 2;
	public static final int attrIndexn1 = 25;
	public static final int attrIndexn4 = 0;
	public static final int attrIndexn6 = 1;
	public static final int attrIndexn7 = 9;
	public static final int attrIndexn8 = 61;
	public static final int attrIndexo = 3;
	public static final int attrIndexo0 = 3;
	/**
	 * 26 is the last position of the two 27-entry arrays, attrIdsF and attrIdsl6.
	 */
	public static final int attrIndexo1 = 26;
	public static final int attrIndexo3 = 1;
	public static final int attrIndexo4 = 1;
	public static final int attrIndexo5 = 0;
	public static final int attrIndexo6 = 2;
	public static final int attrIndexo7 = 10;
	/**
	 * This series jumps from 61 (attrIndexn8) to 64. Positions 62 and 63 have no constant in the
	 * series, so reading them needs a literal index or a new constant.
	 */
	public static final int attrIndexo8 = 64;
	public static final int attrIndexp = 4;
	public static final int attrIndexp0 = 4;
	public static final int attrIndexp1 = 27;
	public static final int attrIndexp3 = 2;
	public static final int attrIndexp4 = 2;
	public static final int attrIndexp5 = 2;
	public static final int attrIndexp6 = 3;
	public static final int attrIndexp7 = 11;
	public static final int attrIndexp8 = 65;
	public static final int attrIndexq = 5;
	public static final int attrIndexq0 = 5;
	public static final int attrIndexq1 = 28;
	public static final int attrIndexq3 = 3;
	public static final int attrIndexq4 = 3;
	public static final int attrIndexq5 = 3;
	public static final int attrIndexq6 = 4;
	public static final int attrIndexq7 = 12;
	/**
	 * 66 is the last position of attrIdsy2, which has 67 entries. The next value, attrIndexr8 =
	 * 67, no longer fits y2.
	 */
	public static final int attrIndexq8 = 66;
	public static final int attrIndexr = 6;
	public static final int attrIndexr0 = 6;
	public static final int attrIndexr1 = 29;
	public static final int attrIndexr3 = 4;
	public static final int attrIndexr4 = 4;
	public static final int attrIndexr5 = 4;
	public static final int attrIndexr6 = 5;
	public static final int attrIndexr7 = 13;
	public static final int attrIndexr8 = 67;
	public static final int attrIndexs = 7;
	public static final int attrIndexs0 = 7;
	public static final int attrIndexs1 = 30;
	public static final int attrIndexs3 = 5;
	public static final int attrIndexs5 = 5;
	public static final int attrIndexs6 = 6;
	public static final int attrIndexs7 = 14;
	public static final int attrIndexs8 = 68;
	public static final int attrIndext = 8;
	public static final int attrIndext0 = 8;
	public static final int attrIndext1 = 31;
	public static final int attrIndext3 = 7;
	public static final int attrIndext5 = 6;
	public static final int attrIndext6 = 7;
	public static final int attrIndext7 = 15;
	public static final int attrIndext8 = 69;
	public static final int attrIndexu0 = 9;
	public static final int attrIndexu1 = 32;
	public static final int attrIndexu3 = 8;
	public static final int attrIndexu5 = 7;
	public static final int attrIndexu6 = 8;
	public static final int attrIndexu7 = 16;
	public static final int attrIndexu8 = 70;
	public static final int attrIndexv0 = 10;
	public static final int attrIndexv1 = 33;
	public static final int attrIndexv3 = 9;
	public static final int attrIndexv5 = 8;
	public static final int attrIndexv6 = 9;
	public static final int attrIndexv7 = 17;
	public static final int attrIndexv8 = 71;
	public static final int attrIndexw = 0;
	public static final int attrIndexw0 = 11;
	public static final int attrIndexw1 = 34;
	public static final int attrIndexw3 = 10;
	public static final int attrIndexw5 = 9;
	public static final int attrIndexw6 = 10;
	public static final int attrIndexw7 = 18;
	public static final int attrIndexw8 = 72;
	public static final int attrIndexx = 1;
	public static final int attrIndexx0 = 12;
	/**
	 * 35 is the last position of attrIdsE4, which has 36 entries.
	 */
	public static final int attrIndexx1 = 35;
	public static final int attrIndexx5 = 10;
	public static final int attrIndexx6 = 11;
	public static final int attrIndexx7 = 19;
	/**
	 * At 73, this is the largest index in the block. It fits only an array with at least 74
	 * entries. It would throw ArrayIndexOutOfBoundsException against shorter arrays such as
	 * attrIdsa, which has 29.
	 */
	public static final int attrIndexx8 = 73;
	public static final int attrIndexy = 2;
	public static final int attrIndexy0 = 13;
	/**
	 * 36 is one past the end of attrIdsE4, so it needs a longer array such as attrIdsO0.
	 */
	public static final int attrIndexy1 = 36;
	public static final int attrIndexy3 = 0;
	public static final int attrIndexy5 = 11;
	public static final int attrIndexy6 = 12;
	public static final int attrIndexy7 = 20;
	public static final int attrIndexz0 = 14;
	public static final int attrIndexz1 = 37;
	public static final int attrIndexz3 = 1;
	public static final int attrIndexz5 = 12;
	public static final int attrIndexz6 = 13;
	public static final int attrIndexz7 = 21;
	/**
	 * 0 fits even the one-entry arrays such as attrIdsY1 and attrIdsS8, where it is the only valid
	 * position.
	 */
	public static final int attrIndexz8 = 0;

}
