# Seed results of the statistics table. Each line that is not blank and does not start with #
# is run after "insert into fullstat ".
# Columns: the two player ids, the game type (0 single, 1 tournament), the wins of each.
(pid0, pid1, gtype, winp0, winp1) values (2, 1, 0, 4, 1);
(pid0, pid1, gtype, winp0, winp1) values (3, 1, 0, 3, 2);
(pid0, pid1, gtype, winp0, winp1) values (4, 2, 0, 2, 2);
(pid0, pid1, gtype, winp0, winp1) values (9, 5, 1, 3, 1);
(pid0, pid1, gtype, winp0, winp1) values (10, 6, 0, 2, 1);
(pid0, pid1, gtype, winp0, winp1) values (7, 8, 1, 1, 3);
