-- Code tables shipped with the app (read by common.data.usercenter.DBManager):
-- districts (level 1 province, level 2 city), schools by province, nationalities, industries.
CREATE TABLE t_code_district (CODE_DISTRICT TEXT PRIMARY KEY, NAME_DISTRICT TEXT, LEV_DISTRICT TEXT, CODE_PARENT TEXT, PINYIN TEXT, TIME_MODIFY TEXT);
CREATE TABLE t_code_school (CODE_SCHOOL TEXT PRIMARY KEY, NAME_SCHOOL TEXT, CODE_DISTRICT TEXT);
CREATE TABLE t_code_nationality (CODE_NATIONALITY TEXT PRIMARY KEY, NAME_NATIONALITY TEXT);
CREATE TABLE t_code_industry (CODE_INDUSTRY TEXT PRIMARY KEY, NAME_INDUSTRY TEXT);
INSERT INTO t_code_district VALUES ('110000', '北京市', '1', '0', 'beijing', '20130101000000');
INSERT INTO t_code_district VALUES ('310000', '上海市', '1', '0', 'shanghai', '20130101000000');
INSERT INTO t_code_district VALUES ('320000', '江苏省', '1', '0', 'jiangsu', '20130101000000');
INSERT INTO t_code_district VALUES ('110100', '北京市', '2', '110000', 'beijing', '20130101000000');
INSERT INTO t_code_district VALUES ('310100', '上海市', '2', '310000', 'shanghai', '20130101000000');
INSERT INTO t_code_district VALUES ('320100', '南京市', '2', '320000', 'nanjing', '20130101000000');
INSERT INTO t_code_district VALUES ('320500', '苏州市', '2', '320000', 'suzhou', '20130101000000');
INSERT INTO t_code_school VALUES ('10270', '示例师范大学', '310000');
INSERT INTO t_code_school VALUES ('10271', '示例理工大学', '310000');
INSERT INTO t_code_school VALUES ('10011', '示例财经学院', '110000');
INSERT INTO t_code_school VALUES ('10301', '示例科技大学', '320000');
INSERT INTO t_code_nationality VALUES ('01', '汉族');
INSERT INTO t_code_nationality VALUES ('02', '蒙古族');
INSERT INTO t_code_nationality VALUES ('03', '回族');
INSERT INTO t_code_nationality VALUES ('04', '藏族');
INSERT INTO t_code_industry VALUES ('01', '计算机/互联网');
INSERT INTO t_code_industry VALUES ('02', '教育/培训');
INSERT INTO t_code_industry VALUES ('03', '金融');
INSERT INTO t_code_industry VALUES ('04', '医疗/卫生');
