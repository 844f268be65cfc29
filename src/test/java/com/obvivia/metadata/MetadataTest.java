/*
 * Unit tests for the metadata helpers, each building its objects directly and asserting on them
 * with no state shared between tests. They cover permitted alphabets and the node tree that maps
 * characters to dense indices, and range-list membership with closest-value lookup. They also
 * check that each constraint routes itself to the matching checker overload. The XER part covers
 * namespace restrictions, use-order and union lookups, and counting optional fields in sequences
 * and sets.
 */
package com.obvivia.metadata;

import static com.obvivia.Types.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvivia.asn1.Enumerated;
import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintPredicate;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

class MetadataTest {
    /**
     * A record compares by its component, so two P values are equal exactly when they hold the
     * same Class, which lets the proxy's answer be checked with assertEquals.
     */
    record P(Class<?> c) implements ConstraintPredicate { }

    /**
     * Equality here is identity, so a fresh instance never matches one stored in a lookup table.
     */
    static class E extends Enumerated {
        public boolean abstractEqualTo(com.obvivia.asn1.AbstractData o) { return o == this; }
    }

    @Test
    void permittedAlphabet() {
        // Only the four listed letters pass; the gaps between them ('D', 'F') and the neighbours
        // just outside ('@', 'H') are rejected.
        PermittedAlphabet pa = new PermittedAlphabet("ACEG");
        assertTrue(pa.isCharacterValid('E'));
        assertFalse(pa.isCharacterValid('D'));
        assertTrue(pa.isCharacterValid('A') && pa.isCharacterValid('G') && pa.isCharacterValid('C'));
        assertFalse(pa.isCharacterValid('@') || pa.isCharacterValid('H') || pa.isCharacterValid('F'));
    }

    @Test
    void paNodeTree() {
        // The expected indices 0 to 5 for a, b, c, m, x, z line up with the starting numbers 0, 3
        // and 4 given to the range, point and row nodes, so 'm' maps to 3 and 'z' to 5.
        PANode t = new PointPANode(new RangePANode(null, null, 0, 'a', 'c'), new RowPANode(null, null, 4, new int[] { 'x', 'z' }), 3, 'm');
        int[] chars = { 'a', 'b', 'c', 'm', 'x', 'z' };
        for (int i = 0; i < chars.length; i++) {
            assertEquals(i, t.charToIndex(chars[i]));
            assertEquals(chars[i], t.indexToChar(i));
            assertTrue(t.isCharacterValid(chars[i]));
        }
        // Each probe sits just beside a segment: before 'a', after 'c', after 'm', in the row's
        // gap, and after 'z'.
        for (int c : new int[] { '`', 'd', 'n', 'y', '{' }) {
            assertEquals(-1, t.charToIndex(c));
            assertFalse(t.isCharacterValid(c));
        }
        // Index 6 is one past the last mapped character, so the reverse lookup reports -1.
        assertEquals(-1, t.indexToChar(6));
    }

    @Test
    void rangeList() {
        RangeList r = new RangeList(0L, 100L, new long[] { 3, 3, 5, 7, 10, 20, 30, 40, 50, 60 });
        for (long v : new long[] { 3, 5, 7, 10, 15, 35, 60 }) {
            assertTrue(r.contains(v, true), "" + v);
            assertEquals(v, r.findClosestNumber(v));
        }
        // Each pair is an out-of-set value and the result expected from findClosestNumber: it
        // moves up to the next listed value, e.g. 8 gives 10 although 7 is nearer. Values outside
        // 0..100 clamp to the nearer bound, so -5 gives 0 and 150 gives 100.
        long[][] between = { { 1, 3 }, { 4, 5 }, { 6, 7 }, { 8, 10 }, { 25, 30 }, { 45, 50 }, { 70, 100 }, { -5, 0 }, { 150, 100 } };
        for (long[] b : between) {
            assertFalse(r.contains(b[0], true), "" + b[0]);
            assertEquals(b[1], r.findClosestNumber(b[0]), "" + b[0]);
        }
        // With the flag false, 25 counts as contained though it is not listed, while 150, beyond
        // the upper bound, still does not.
        assertTrue(r.contains(25, false));
        assertFalse(r.contains(150, false));
    }

    @Test
    void constraintPredicates() {
        // Each checker method on this proxy returns a P holding its first parameter type, so the
        // loop proves every constraint calls the overload taking its own class.
        ConstraintChecker checker = (ConstraintChecker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ConstraintChecker.class }, (p, m, a) -> new P(m.getParameterTypes()[0]));
        // Kept in a variable because the component-relation constraint takes this table as its
        // first argument.
        TableConstraint table = new TableConstraint(null, 0);
        Constraints[] all = { new PatternConstraint(null), new PermittedAlphabetConstraint(null),
                new PropertySettingsConstraint(null), new RecurrenceRangeConstraint(null), new SingleTypeConstraint(null),
                new SingleValueConstraint(null), new SizeConstraint(null), table, new TypeConstraint(null),
                new ComponentRelationConstraint(table, null) };
        for (Constraints c : all) {
            assertEquals(new P(c.getClass()), c.getPredicate(checker));
        }
    }

    @Test
    void xerMetadata() throws Exception {
        XNamespace a = new XNamespace("urn:a", "a"), b = new XNamespace("urn:b", "b");
        XNamespace[] list = { a };
        // With flag 0 the list acts as an allow-list, and a missing (null) namespace is refused.
        XNamespaceRestriction in = new XNamespaceRestriction(list, 0);
        assertTrue(in.isValidNamespace(a));
        assertFalse(in.isValidNamespace(b) || in.isValidNamespace(null));
        assertTrue(new XNamespaceRestriction(list, XNamespaceRestriction.cABSENT_IS_PRESENT).isValidNamespace(null));
        // cEXCEPT inverts the list: a is refused, while b and a missing namespace are accepted.
        XNamespaceRestriction ex = new XNamespaceRestriction(list, XNamespaceRestriction.cEXCEPT);
        assertTrue(ex.isValidNamespace(b) && ex.isValidNamespace(null));
        assertFalse(ex.isValidNamespace(a));
        assertFalse(new XNamespaceRestriction(list, 3).isValidNamespace(null));

        E x = new E(), y = new E();
        XUseOrder order = new XUseOrder(0, new Enumerated[] { x, y });
        assertEquals(1, order.getFieldIndex(y));
        // A new E equals no stored identifier under identity equality, so the lookup yields -1.
        assertEquals(-1, order.getFieldIndex(new E()));
        assertSame(y, order.getIdentifier(1));

        // Only values in the given array are conflicts, so 5 is one and 3 is not.
        XUnionData u = new XUnionData(new int[] { 2, 5 });
        assertTrue(u.isConflict(5));
        assertFalse(u.isConflict(3));

        TypeInfo i = integer(null, null, false);
        // Field a is plain, b has flag 0x01, c has a default value and d has both.
        FieldInfo[] fs = { field("a", 0, 0, i, null), field("b", 1, 0x01, i, null), field("c", 2, 0, i, new com.obvivia.asn1.INTEGER(1)),
                field("d", 3, 0x01, i, new com.obvivia.asn1.INTEGER(1)) };
        // The expected 3 means the flagged field, the defaulted one and the one with both are each
        // counted once, while the plain field is not.
        assertEquals(3, sequence(0, fs).getOptional());
        // A set built from the same fields must give the same count as the sequence.
        assertEquals(3, new SetInfo(tags(17), null, null, 0, null, new Fields(fs), 0, null).getOptional());
    }
}
