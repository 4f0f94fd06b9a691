-- The database Movie that the stand-in server (server.py) serves.
CREATE TABLE STUDIO (STUDIO_ID INTEGER PRIMARY KEY, NAME TEXT);
CREATE TABLE MOVIE (TITLE TEXT, REVENUE INTEGER, RATING TEXT, CATEGORY TEXT, STUDIO_ID INTEGER);
INSERT INTO STUDIO VALUES (1, 'Northlight Pictures'), (2, 'Harbor Films'), (3, 'Red Mesa');
INSERT INTO MOVIE VALUES
 ('Alien Harvest', 182000000, 'R', 'Sci-Fi', 1),
 ('All Night Diner', 12500000, 'PG-13', 'Comedy', 2),
 ('Dead Man''s Lake', 43000000, 'R', 'Thriller', 3),
 ('Paper Kites', 8100000, 'G', 'Family', 2),
 ('Iron Coast', 97000000, 'PG-13', 'Action', 1),
 ('Quiet Streets', 3200000, '', 'Drama', 3),
 ('The Long Reel', 650000, NULL, '', 2),
 ('Alpine Run', 21000000, 'PG', NULL, 1),
 ('Night Train', NULL, 'PG', 'Drama', 3);
