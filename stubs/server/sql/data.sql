-- Stand-in for the back-office server's data: a small restaurant to run the client against.
-- Load after schema.sql with the mariadb client (--default-character-set=utf8mb4).

INSERT INTO table_floorinfo (FLOORID, FLOORNAME, MAXROW, MAXCOL, VISIBLE) VALUES
	('1', 'Main Hall', 4, 5, 1),
	('2', 'Patio', 3, 4, 1);

INSERT INTO table_status (tableid, floorid, tabname, tabcontrol, tabrow, tabcol, tablestatus, isprinted, ordnumid, CUSTOMERNUM) VALUES
	('A1', '1', 'A1', 'TABLE', 1, 1, '', '0', NULL, 0),
	('A2', '1', 'A2', 'TABLE', 1, 2, 'ORDER', '0', '10001', 2),
	('A3', '1', 'A3', 'TABLE', 2, 1, 'PAID', '1', NULL, 0),
	('A4', '1', 'A4', 'TABLE', 2, 2, '', '0', NULL, 0),
	('B1', '2', 'B1', 'TABLE', 1, 1, '', '0', NULL, 0),
	('B2', '2', 'B2', 'TABLE', 1, 2, '', '0', NULL, 0),
	('B3', '2', 'B3', 'TABLE', 2, 1, '', '0', NULL, 0);

-- Category slots of the menu types, the menu type titles (E, GROUPX = the type) and function buttons.
INSERT INTO table_catx (MENUTYPE, GROUPX, TITLENG, TITLECH) VALUES
	('A', '0', 'Appetizers', '头台'),
	('A', '1', 'Soups', '汤类'),
	('B', '0', 'Chicken', '鸡类'),
	('B', '1', 'Beef', '牛肉类'),
	('D', '0', 'Noodles', '面类'),
	('F', '0', 'Drinks', '饮料'),
	('G', '0', 'Desserts', '甜品'),
	('C', '0', 'Modifiers', '配料'),
	('E', 'A', 'Starters', '前菜'),
	('E', 'B', 'Mains', '主菜'),
	('E', 'D', 'Noodles - Rice', '面 - 饭'),
	('E', 'F', 'Drinks', '饮料'),
	('E', 'G', 'Sweets', '甜点'),
	('A', '2', 'Open item', '/fun_openitem'),
	('A', '3', 'Fire', '/fun_fire'),
	('A', '4', 'Check', '/fun_check'),
	('A', '5', 'Pay', '/fun_pay'),
	('A', '6', 'Search', '/fun_search'),
	('A', '7', 'Customer', '/fun_customer'),
	('A', '8', 'Language', '/fun_lang');

INSERT INTO table_bigcatst (guid, menutype, typeeng, typechn) VALUES
	('BIG-A', 'A', 'Starters', '前菜'),
	('BIG-B', 'B', 'Mains', '主菜'),
	('BIG-D', 'D', 'Noodles', '面类'),
	('BIG-F', 'F', 'Drinks', '饮料'),
	('BIG-G', 'G', 'Sweets', '甜点');

INSERT INTO table_menux (menuguid, menutype, groupx, page, boxid, boxeng, boxchn, tax, typex, qty, price, p1, p2,
	location, kitdes, pinyin, jianpin, code, deptname, deptcode, unit0, ModifyTime) VALUES
	('M001', 'A', 0, 0, 0, 'Spring Roll', '春卷', 1, 0, 100, 3.50, 3.50, 0, '1', 'SPRING ROLL', 'chunjuan', '25', '1001', 'Kitchen', 'K', 'pc', '2024-03-01 10:00:00'),
	('M002', 'A', 0, 0, 1, 'Fried Dumplings', '锅贴', 1, 0, 15, 5.95, 5.95, 0, '1', 'FRIED DUMPL', 'guotie', '48', '1002', 'Kitchen', 'K', 'order', '2024-03-01 10:00:00'),
	('M003', 'A', 1, 0, 0, 'Wonton Soup', '云吞汤', 1, 0, 50, 4.25, 4.25, 6.50, '1', 'WONTON SOUP', 'yuntuntang', '988', '1003', 'Kitchen', 'K', 'bowl', '2024-03-01 10:00:00'),
	('M004', 'B', 0, 0, 0, 'General Tso''s Chicken', '左宗鸡', 1, 0, 40, 12.95, 12.95, 0, '12', 'GEN TSO', 'zuozongji', '995', '2001', 'Kitchen', 'K', 'plate', '2024-03-01 10:00:00'),
	('M005', 'B', 1, 0, 0, 'Beef & Broccoli', '芥兰牛', 1, 0, 8, 13.95, 13.95, 0, '1', 'BEEF BROC', 'jielanniu', '556', '2002', 'Kitchen', 'K', 'plate', '2024-03-01 10:00:00'),
	('M006', 'D', 0, 0, 0, 'Lo Mein', '捞面', 1, 0, 60, 9.50, 9.50, 0, '1', 'LO MEIN', 'laomian', '56', '3001', 'Kitchen', 'K', 'plate', '2024-03-01 10:00:00'),
	('M007', 'F', 0, 0, 0, 'Jasmine Tea', '茉莉花茶', 0, 1, 200, 2.00, 2.00, 0, '2', 'TEA', 'molihuacha', '6542', '4001', 'Bar', 'B', 'pot', '2024-03-01 10:00:00'),
	('M008', 'F', 0, 0, 1, 'Coke', '可乐', 1, 1, 12, 1.75, 1.75, 0, '2', 'COKE', 'kele', '55', '4002', 'Bar', 'B', 'can', '2024-03-02 09:30:00'),
	('M009', 'G', 0, 0, 0, 'Mango Pudding', '芒果布丁', 1, 0, 30, 4.50, 4.50, 0, '1', 'MANGO PUD', 'mangguobuding', '6423', '5001', 'Kitchen', 'K', 'cup', '2024-03-01 10:00:00'),
	('C001', 'C', 0, 0, 0, 'No Onion', '走葱', 0, 0, 999, 0.00, 0, 0, '1', 'NO ONION', 'zoucong', '92', '9001', 'Kitchen', 'K', '', '2024-03-01 10:00:00'),
	('C002', 'C', 0, 0, 1, 'Extra Spicy', '加辣', 0, 0, 999, 0.50, 0.50, 0, '1', 'X SPICY', 'jiala', '55', '9002', 'Kitchen', 'K', '', '2024-03-01 10:00:00'),
	('C003', 'C', 0, 0, 2, 'Sauce on Side', '酱另上', 0, 0, 999, 0.00, 0, 0, '1', 'SAUCE SIDE', 'jianglingshang', '557', '9003', 'Kitchen', 'K', '', '2024-03-01 10:00:00');

-- The table fee, added per guest when a table's guest count is asked (found by its selfcode).
INSERT INTO table_menux (menuguid, menutype, groupx, page, boxid, boxeng, boxchn, tax, typex, qty, price, p1, p2,
	location, kitdes, pinyin, jianpin, code, selfcode, deptname, deptcode, unit0, ModifyTime) VALUES
	('T001', 'H', 0, 0, 0, 'Table Fee', '台费', 0, 0, 999, 2.00, 2.00, 0, '1', 'TABLE FEE', 'taifei', '824', '9999',
	'TABLEFEE', 'Kitchen', 'K', '', '2024-03-01 10:00:00');

-- Order lines: one open dine-in order on A2 and two delivery bills (one already given to a driver).
INSERT INTO table_nnnn (ordnumid, orderid, guid, tableid, menuguid, boxeng, boxchn, qty, price, amount, tax, taxrate,
	deliveryfee, ordtype, ordertime, billtime, driverID, driverName, tel, guestnum) VALUES
	('10001', 'L1', 'L1', 'A2', 'M002', 'Fried Dumplings', '锅贴', 2, 11.90, 23.80, 1, 8.875, 0, 'DINEIN', '2024-03-05 18:10:00', NULL, NULL, NULL, '', 2),
	('10001', 'L2', 'L2', 'A2', 'M005', 'Beef & Broccoli', '芥兰牛', 1, 13.95, 13.95, 1, 8.875, 0, 'DINEIN', '2024-03-05 18:10:00', NULL, NULL, NULL, '', 2),
	('10002', 'L3', 'L3', '', 'M004', 'General Tso''s Chicken', '左宗鸡', 1, 12.95, 12.95, 1, 8.875, 2.50, 'DELIVERY', '2024-03-05 18:20:00', NULL, NULL, NULL, '7185550101', 1),
	('10002', 'L4', 'L4', '', 'M007', 'Jasmine Tea', '茉莉花茶', 1, 2.00, 2.00, 0, 8.875, 2.50, 'DELIVERY', '2024-03-05 18:20:00', NULL, NULL, NULL, '7185550101', 1),
	('10003', 'L5', 'L5', '', 'M006', 'Lo Mein', '捞面', 1, 9.50, 9.50, 1, 8.875, 3.00, 'DELIVERY', '2024-03-05 18:25:00', NULL, '001', 'Tom', '7185550102', 1);

-- Cancel reasons.
INSERT INTO table_description (ID, DESEN, DESCH) VALUES
	('1', 'Customer changed mind', '客人改变主意'),
	('2', 'Wrong order', '下错单'),
	('3', 'Too long to wait', '等待太久');

INSERT INTO table_login (usrid, password, limitright, usrname, usingflag) VALUES
	('1', '1', 9, 'Manager', 'true'),
	('2', '2222', 1, 'Amy', 'true'),
	('3', '3333', 1, 'Ben', 'false');

INSERT INTO table_information (CODE, NAME) VALUES
	('COMPANY', 'Golden Dragon Restaurant'),
	('COMPANY2', '金龙酒家'),
	('ADDRESS', '123 Main Street, Flushing, NY 11354'),
	('PHONE', '(718) 555-0100'),
	('FAX', '(718) 555-0199'),
	('MESSAGE', 'Thank you! Please come again.'),
	('JOBFROM', '11:00'),
	('TAXRATE', '8.875'),
	('AmountAutoRound', '0'),
	('AndroidAutoConnectServer', '1'),
	('EndMode', 'shift'),
	('DiscAfterTax', '0'),
	('DefaultCurrencyUnit', '$'),
	('KitLocNameList', 'Kitchen,Bar'),
	('KitModifyListEachWrapPrint', '0');

INSERT INTO table_streetlist (street, city, state, zipcode, lat, lon) VALUES
	('Main St', 'Flushing', 'NY', '11354', '40.7590', '-73.8303'),
	('Roosevelt Ave', 'Flushing', 'NY', '11354', '40.7596', '-73.8297'),
	('Northern Blvd', 'Flushing', 'NY', '11354', '40.7638', '-73.8306'),
	('Kissena Blvd', 'Flushing', 'NY', '11355', '40.7505', '-73.8203');

INSERT INTO table_driver (drivercode, drivername, createtime, usingflag, driverstatus) VALUES
	('001', 'Tom', '2024-01-10 09:00:00', 'true', 'OUT'),
	('002', 'Jerry', '2024-01-10 09:05:00', 'true', 'IN');

INSERT INTO table_customer (guid, createtime, modifytime, shipname, shipto, shiptoadds, shiptocity, shiptostate,
	shiptozip, city, state, zip, phone, contact, addr_stname, deliveryfee, email) VALUES
	('CUST-0001', '2024-01-15 12:00:00', '2024-02-01 12:00:00', 'Alice Wang', 'Alice Wang', '41-20 Main St', 'Flushing', 'NY',
		'11354', 'Flushing', 'NY', '11354', '7185550101', 'Alice Wang', 'Main St', 2.50, 'alice@example.com'),
	('CUST-0002', '2024-01-20 18:30:00', '2024-01-20 18:30:00', 'Bob Lee', 'Bob Lee', '136-20 Roosevelt Ave', 'Flushing', 'NY',
		'11354', 'Flushing', 'NY', '11354', '7185550102', 'Bob Lee', 'Roosevelt Ave', 3.00, ''),
	('CUST-0003', '2024-02-03 19:45:00', '2024-02-03 19:45:00', 'Carol Chen', 'Carol Chen', '45-10 Kissena Blvd', 'Flushing', 'NY',
		'11355', 'Flushing', 'NY', '11355', '7185550103', 'Carol Chen', 'Kissena Blvd', 3.00, '');

INSERT INTO table_printer (number, ip, port, command, beep, lang, bilingual, paperwidth) VALUES
	('R', '127.0.0.1', '9100', '', '0', 'EN', '1', '80');

-- Right 23 (cancel bills) is held by limit right 9.
INSERT INTO table_right (rightid, rightname, memo) VALUES
	('23', 'Cancel bills', 'cancel@9');
