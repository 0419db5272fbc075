-- Stand-in for the back-office server's database: the tables and stored procedures the client uses.
-- Load with the mariadb command-line client (it understands DELIMITER); re-runnable.

DROP TABLE IF EXISTS table_menux, table_nnnn, table_catx, table_bigcatst, table_customer, table_driver,
	table_floorinfo, table_information, table_login, table_loginlog, table_status, table_streetlist,
	table_description, table_stockinput, table_printer, table_right, table_bill, table_tab, table_kitchenticket,
	table_linemodifier, table_payment;

-- Menu items; menutype C = modifiers. Rows with a non-empty jianpin are orderable.
CREATE TABLE table_menux (
	menuguid VARCHAR(40) NOT NULL PRIMARY KEY,
	menutype VARCHAR(2) NOT NULL DEFAULT '',
	groupx INT NOT NULL DEFAULT 0,
	page INT NOT NULL DEFAULT 0,
	boxid INT NOT NULL DEFAULT 0,
	boxeng VARCHAR(100) NOT NULL DEFAULT '',
	boxchn VARCHAR(100) NOT NULL DEFAULT '',
	dishes INT NOT NULL DEFAULT 0,
	lb INT NOT NULL DEFAULT 0,
	optn INT NOT NULL DEFAULT 0,
	selectv INT NOT NULL DEFAULT 0,
	tax INT NOT NULL DEFAULT 1,
	typex INT NOT NULL DEFAULT 0,
	qty DECIMAL(12,3) NOT NULL DEFAULT 0,
	price DECIMAL(12,2) NOT NULL DEFAULT 0,
	p1 DECIMAL(12,2) NOT NULL DEFAULT 0,
	p2 DECIMAL(12,2) NOT NULL DEFAULT 0,
	p3 DECIMAL(12,2) NOT NULL DEFAULT 0,
	p4 DECIMAL(12,2) NOT NULL DEFAULT 0,
	desen VARCHAR(255) NOT NULL DEFAULT '',
	desch VARCHAR(255) NOT NULL DEFAULT '',
	selfcode VARCHAR(255) NOT NULL DEFAULT '',
	location VARCHAR(20) NOT NULL DEFAULT '',
	kitdes VARCHAR(100) NOT NULL DEFAULT '',
	pinyin VARCHAR(100) NOT NULL DEFAULT '',
	jianpin VARCHAR(100) NOT NULL DEFAULT '',
	code VARCHAR(40) NOT NULL DEFAULT '',
	deptname VARCHAR(50) NOT NULL DEFAULT '',
	deptcode VARCHAR(20) NOT NULL DEFAULT '',
	measure VARCHAR(20) NOT NULL DEFAULT '',
	unit0 VARCHAR(20) NOT NULL DEFAULT '',
	rate0 VARCHAR(20) NOT NULL DEFAULT '',
	disctype VARCHAR(20) NOT NULL DEFAULT '',
	modi VARCHAR(100) NOT NULL DEFAULT '',
	picname VARCHAR(100) NOT NULL DEFAULT '',
	c1 VARCHAR(100) NOT NULL DEFAULT '',
	c2 VARCHAR(100) NOT NULL DEFAULT '',
	c3 VARCHAR(100) NOT NULL DEFAULT '',
	c4 VARCHAR(100) NOT NULL DEFAULT '',
	e1 VARCHAR(100) NOT NULL DEFAULT '',
	e2 VARCHAR(100) NOT NULL DEFAULT '',
	e3 VARCHAR(100) NOT NULL DEFAULT '',
	e4 VARCHAR(100) NOT NULL DEFAULT '',
	ModifyTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Order lines; billtime NULL (or 1900-01-01) = not billed yet. A line's id is its autoid; guid is the
-- station's id of the line, orderid the split screen's; sent = fired to the kitchen.
CREATE TABLE table_nnnn (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	ordnumid VARCHAR(30) DEFAULT '',
	orderid VARCHAR(40) DEFAULT '',
	guid VARCHAR(40) DEFAULT '',
	tableid VARCHAR(20) DEFAULT '',
	menuguid VARCHAR(40) DEFAULT '',
	boxeng VARCHAR(100) DEFAULT '',
	boxchn VARCHAR(100) DEFAULT '',
	altname VARCHAR(100) DEFAULT '',
	location VARCHAR(20) DEFAULT '',
	qty DECIMAL(12,3) NOT NULL DEFAULT 0,
	price DECIMAL(12,2) NOT NULL DEFAULT 0,
	amount DECIMAL(12,2) NOT NULL DEFAULT 0,
	cost DECIMAL(12,2) NOT NULL DEFAULT 0,
	taxamount DECIMAL(12,2) NOT NULL DEFAULT 0,
	tax INT NOT NULL DEFAULT 0,
	taxrate DECIMAL(6,3) NOT NULL DEFAULT 0,
	deliveryfee DECIMAL(12,2) NOT NULL DEFAULT 0,
	ordtype VARCHAR(20) DEFAULT '',
	ordertime DATETIME NULL,
	billtime DATETIME NULL,
	driverID VARCHAR(20) NULL,
	driverName VARCHAR(50) NULL,
	tel VARCHAR(30) DEFAULT '',
	guestnum INT NOT NULL DEFAULT 1,
	note VARCHAR(255) DEFAULT '',
	sent INT NOT NULL DEFAULT 0
);

-- Category buttons: GROUPX is the slot (0-14) for menu types A-H; for menutype E rows it names the
-- menu type they title, and a TITLENG holding "/word" makes a function button.
CREATE TABLE table_catx (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	MENUTYPE VARCHAR(2) NOT NULL DEFAULT '',
	GROUPX VARCHAR(10) NOT NULL DEFAULT '',
	TITLENG VARCHAR(100) NOT NULL DEFAULT '',
	TITLECH VARCHAR(100) NOT NULL DEFAULT ''
);

CREATE TABLE table_bigcatst (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	guid VARCHAR(40) NOT NULL DEFAULT '',
	menutype VARCHAR(2) NOT NULL DEFAULT '',
	typeeng VARCHAR(100) NOT NULL DEFAULT '',
	typechn VARCHAR(100) NOT NULL DEFAULT ''
);

-- Text columns take NULL: the client sends the customer fields it has.
CREATE TABLE table_customer (
	guid VARCHAR(40) NOT NULL PRIMARY KEY,
	createtime DATETIME NULL,
	modifytime DATETIME NULL,
	datastatus VARCHAR(10) DEFAULT '',
	idnumber VARCHAR(30) DEFAULT '',
	shipname VARCHAR(100) DEFAULT '',
	shipcode VARCHAR(30) DEFAULT '',
	company VARCHAR(100) DEFAULT '',
	shipto VARCHAR(100) DEFAULT '',
	shiptoadds VARCHAR(200) DEFAULT '',
	shiptocity VARCHAR(50) DEFAULT '',
	shiptostate VARCHAR(20) DEFAULT '',
	shiptozip VARCHAR(20) DEFAULT '',
	billto VARCHAR(200) DEFAULT '',
	city VARCHAR(50) DEFAULT '',
	state VARCHAR(20) DEFAULT '',
	zip VARCHAR(20) DEFAULT '',
	phone VARCHAR(30) DEFAULT '',
	phone2 VARCHAR(30) DEFAULT '',
	fax VARCHAR(30) DEFAULT '',
	levelv VARCHAR(10) DEFAULT '',
	line VARCHAR(50) DEFAULT '',
	line1 VARCHAR(50) DEFAULT '',
	driver VARCHAR(50) DEFAULT '',
	driver1 VARCHAR(50) DEFAULT '',
	truck VARCHAR(50) DEFAULT '',
	term VARCHAR(50) DEFAULT '',
	active INT NOT NULL DEFAULT 1,
	pl VARCHAR(50) DEFAULT '',
	contact VARCHAR(100) DEFAULT '',
	altcontact VARCHAR(100) DEFAULT '',
	balance DECIMAL(12,2) NOT NULL DEFAULT 0,
	marktxt VARCHAR(255) DEFAULT '',
	reason VARCHAR(255) DEFAULT '',
	usrid VARCHAR(20) DEFAULT '',
	usrname VARCHAR(50) DEFAULT '',
	vippoint INT NOT NULL DEFAULT 0,
	vipdisc DECIMAL(6,2) NOT NULL DEFAULT 0,
	birthday VARCHAR(20) DEFAULT '',
	addr_stid VARCHAR(20) DEFAULT '',
	addr_stname VARCHAR(100) DEFAULT '',
	addr_cross VARCHAR(100) DEFAULT '',
	addr_ste VARCHAR(20) DEFAULT '',
	addr_bld VARCHAR(20) DEFAULT '',
	addr_sec VARCHAR(20) DEFAULT '',
	email VARCHAR(100) DEFAULT '',
	deliveryfee DECIMAL(12,2) NOT NULL DEFAULT 0,
	pickdelitime VARCHAR(20) DEFAULT '',
	creditcard VARCHAR(30) DEFAULT '',
	creditexpire VARCHAR(10) DEFAULT '',
	creditcvv VARCHAR(10) DEFAULT '',
	creditautouse VARCHAR(10) DEFAULT '',
	lasttime VARCHAR(20) DEFAULT '',
	sumofamount VARCHAR(20) DEFAULT '',
	note2 VARCHAR(255) DEFAULT ''
);

-- Drivers, kept in code order (the client numbers a new driver from the last row).
CREATE TABLE table_driver (
	drivercode VARCHAR(10) NOT NULL PRIMARY KEY,
	drivername VARCHAR(50) NOT NULL DEFAULT '',
	createtime DATETIME NULL,
	usingflag VARCHAR(10) NOT NULL DEFAULT 'true',
	driverstatus VARCHAR(10) NOT NULL DEFAULT 'IN',
	departuretime DATETIME NULL,
	arrivaltime DATETIME NULL
);

CREATE TABLE table_floorinfo (
	FLOORID VARCHAR(10) NOT NULL PRIMARY KEY,
	FLOORNAME VARCHAR(50) NOT NULL DEFAULT '',
	MAXROW INT NOT NULL DEFAULT 10,
	MAXCOL INT NOT NULL DEFAULT 10,
	VISIBLE INT NOT NULL DEFAULT 1
);

CREATE TABLE table_information (
	CODE VARCHAR(50) NOT NULL PRIMARY KEY,
	NAME VARCHAR(255) NOT NULL DEFAULT ''
);

CREATE TABLE table_login (
	usrid VARCHAR(20) NOT NULL PRIMARY KEY,
	password VARCHAR(50) NOT NULL DEFAULT '',
	limitright INT NOT NULL DEFAULT 0,
	usrname VARCHAR(50) NOT NULL DEFAULT '',
	usingflag VARCHAR(10) NOT NULL DEFAULT 'true'
);

-- Written by s_setusrlogintime.
CREATE TABLE table_loginlog (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	usrid VARCHAR(20) NOT NULL DEFAULT '',
	usrname VARCHAR(50) NOT NULL DEFAULT '',
	action VARCHAR(20) NOT NULL DEFAULT '',
	logtime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- One row per dining table: its place on a floor, its status and its lock.
CREATE TABLE table_status (
	tableid VARCHAR(20) NOT NULL PRIMARY KEY,
	floorid VARCHAR(10) NOT NULL DEFAULT '',
	tabname VARCHAR(50) NOT NULL DEFAULT '',
	tabcontrol VARCHAR(20) NOT NULL DEFAULT 'TABLE',
	tabrow INT NOT NULL DEFAULT 1,
	tabcol INT NOT NULL DEFAULT 1,
	tablestatus VARCHAR(20) NOT NULL DEFAULT '',
	isprinted VARCHAR(5) NOT NULL DEFAULT '0',
	ordnumid VARCHAR(30) NULL,
	CUSTOMERNUM INT NOT NULL DEFAULT 0,
	LockMark VARCHAR(100) NULL,
	lockposid VARCHAR(100) NULL,
	locktime DATETIME NULL,
	beginlock VARCHAR(50) NULL,
	begintime DATETIME NULL
);

CREATE TABLE table_streetlist (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	street VARCHAR(100) NOT NULL DEFAULT '',
	city VARCHAR(50) NOT NULL DEFAULT '',
	state VARCHAR(20) NOT NULL DEFAULT '',
	zipcode VARCHAR(20) NOT NULL DEFAULT '',
	lat VARCHAR(20) NOT NULL DEFAULT '',
	lon VARCHAR(20) NOT NULL DEFAULT ''
);

-- Cancel reasons (KitchenPrinter.queryDescriptions: SELECT ID, DESEN, DESCH FROM table_description).
CREATE TABLE table_description (
	ID VARCHAR(10) NOT NULL PRIMARY KEY,
	DESEN VARCHAR(100) NOT NULL DEFAULT '',
	DESCH VARCHAR(100) NOT NULL DEFAULT ''
);

-- Stock input history written by s_SetStockInput; the scan query reads it as
-- SELECT GoodsCode, GoodsName, InputTime, InputTime AS InputTimedate, InputQty AS InputQtydecimal.
CREATE TABLE table_stockinput (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	BillNo VARCHAR(30) NOT NULL DEFAULT '',
	GoodsCode VARCHAR(40) NOT NULL DEFAULT '',
	GoodsName VARCHAR(100) NOT NULL DEFAULT '',
	Spec VARCHAR(50) NOT NULL DEFAULT '',
	Barcode VARCHAR(50) NOT NULL DEFAULT '',
	Supplier VARCHAR(100) NOT NULL DEFAULT '',
	Unit VARCHAR(20) NOT NULL DEFAULT '',
	InputTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	InputQty DECIMAL(12,3) NOT NULL DEFAULT 0,
	Cost DECIMAL(12,2) NOT NULL DEFAULT 0,
	Memo VARCHAR(255) NOT NULL DEFAULT '',
	Store VARCHAR(50) NOT NULL DEFAULT '',
	Operator VARCHAR(50) NOT NULL DEFAULT '',
	Remark1 VARCHAR(100) NOT NULL DEFAULT '',
	Remark2 VARCHAR(100) NOT NULL DEFAULT '',
	Location VARCHAR(100) NOT NULL DEFAULT '',
	InputUser VARCHAR(50) NOT NULL DEFAULT '',
	InputUserCode VARCHAR(20) NOT NULL DEFAULT ''
);

-- Printers (the client's local printer table); number "R" = receipt printer.
CREATE TABLE table_printer (
	number VARCHAR(10) NOT NULL PRIMARY KEY,
	ip VARCHAR(50) NOT NULL DEFAULT '',
	port VARCHAR(10) NOT NULL DEFAULT '9100',
	command VARCHAR(50) NOT NULL DEFAULT '',
	beep VARCHAR(10) NOT NULL DEFAULT '0',
	lang VARCHAR(10) NOT NULL DEFAULT '',
	shift VARCHAR(10) NOT NULL DEFAULT '',
	floor VARCHAR(10) NOT NULL DEFAULT '',
	bilingual VARCHAR(10) NOT NULL DEFAULT '0',
	defaultone VARCHAR(10) NOT NULL DEFAULT '',
	two VARCHAR(10) NOT NULL DEFAULT '',
	paperwidth VARCHAR(10) NOT NULL DEFAULT '80',
	font VARCHAR(10) NOT NULL DEFAULT '',
	pageorder VARCHAR(10) NOT NULL DEFAULT ''
);

-- Rights: memo lists, '@'-separated after a first part, the limit rights that hold the right.
CREATE TABLE table_right (
	rightid VARCHAR(10) NOT NULL PRIMARY KEY,
	rightname VARCHAR(50) NOT NULL DEFAULT '',
	memo VARCHAR(255) NOT NULL DEFAULT ''
);

-- Bills numbered by s_newbillnumber or committed by the split screen.
CREATE TABLE table_bill (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	billno VARCHAR(30) NULL UNIQUE,
	createtime DATETIME NULL,
	committime DATETIME NULL
) AUTO_INCREMENT = 20001;

-- Take-away tabs (s_opentab): the order they stand for, their printer and check-in.
CREATE TABLE table_tab (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	tabcode VARCHAR(20) NULL UNIQUE,
	ordnumid VARCHAR(30) NOT NULL DEFAULT '',
	tableid VARCHAR(20) NULL,
	printerip VARCHAR(50) NULL,
	printerport VARCHAR(10) NULL,
	createtime DATETIME NULL,
	checkintime DATETIME NULL
);

-- Modifiers the station added to a line (keyed by the line's guid).
CREATE TABLE table_linemodifier (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	guid VARCHAR(40) NOT NULL DEFAULT '',
	name VARCHAR(100) NOT NULL DEFAULT '',
	altname VARCHAR(100) NULL,
	price DECIMAL(12,2) NOT NULL DEFAULT 0
);

-- Payments and cancels of bills (s_paybill, s_voidbill): paytype CASH, CHARGE or VOID.
CREATE TABLE table_payment (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	ordnumid VARCHAR(30) NOT NULL DEFAULT '',
	tableid VARCHAR(20) NULL,
	paytype VARCHAR(10) NOT NULL DEFAULT '',
	amount DECIMAL(12,2) NOT NULL DEFAULT 0,
	tip DECIMAL(12,2) NOT NULL DEFAULT 0,
	usrid VARCHAR(20) NULL,
	memo VARCHAR(255) NULL,
	paytime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- What the server would print on its kitchen printers: the stand-in only records it. ref = the
-- order, tab or line; location = kitchen location or printer.
CREATE TABLE table_kitchenticket (
	autoid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	kind VARCHAR(20) NOT NULL DEFAULT '',
	ref VARCHAR(40) NULL,
	tableid VARCHAR(50) NULL,
	location VARCHAR(100) NULL,
	content TEXT NULL,
	printtime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

DROP PROCEDURE IF EXISTS s_checkpassword;
DROP PROCEDURE IF EXISTS s_setusrlogintime;
DROP PROCEDURE IF EXISTS s_setInventoryQty;
DROP PROCEDURE IF EXISTS s_SetStockInput;
DROP PROCEDURE IF EXISTS s_gettablestatusinfo;
DROP PROCEDURE IF EXISTS s_setbeginlocktable;
DROP PROCEDURE IF EXISTS s_setLockTableWithMark;
DROP PROCEDURE IF EXISTS s_settablestatus222;
DROP PROCEDURE IF EXISTS s_setCombineTable;
DROP PROCEDURE IF EXISTS s_setdeltablebeginstatus;
DROP PROCEDURE IF EXISTS s_getdbcharset;
DROP PROCEDURE IF EXISTS s_checkauthorization;
DROP PROCEDURE IF EXISTS s_checkdemo;
DROP PROCEDURE IF EXISTS s_getregcode;
DROP PROCEDURE IF EXISTS s_cardauth;
DROP PROCEDURE IF EXISTS s_senditems;
DROP PROCEDURE IF EXISTS s_opentab;
DROP PROCEDURE IF EXISTS s_gettabprinter;
DROP PROCEDURE IF EXISTS s_bindtabprinter;
DROP PROCEDURE IF EXISTS s_checkintab;
DROP PROCEDURE IF EXISTS s_printorder;
DROP PROCEDURE IF EXISTS s_printticket;
DROP PROCEDURE IF EXISTS s_printlinemodifier;
DROP PROCEDURE IF EXISTS s_getrealorderid;
DROP PROCEDURE IF EXISTS s_newbillnumber;
DROP PROCEDURE IF EXISTS s_paybill;
DROP PROCEDURE IF EXISTS s_voidbill;

DELIMITER //

-- The user's row on a right password, no row otherwise.
CREATE PROCEDURE s_checkpassword(IN p_usrid VARCHAR(20), IN p_password VARCHAR(50))
BEGIN
	SELECT usrid, usrname, limitright FROM table_login
	WHERE usrid = p_usrid AND password = p_password AND usingflag = 'true';
END //

CREATE PROCEDURE s_setusrlogintime(IN p_usrid VARCHAR(20), IN p_usrname VARCHAR(50), IN p_action VARCHAR(20))
BEGIN
	INSERT INTO table_loginlog (usrid, usrname, action, logtime) VALUES (p_usrid, p_usrname, p_action, NOW());
END //

-- Adds to the item's stock; count = rows changed.
CREATE PROCEDURE s_setInventoryQty(IN p_menuguid VARCHAR(40), IN p_qty DECIMAL(12,3))
BEGIN
	UPDATE table_menux SET qty = qty + p_qty WHERE menuguid = p_menuguid;
	SELECT ROW_COUNT() AS count;
END //

CREATE PROCEDURE s_SetStockInput(IN p_billno VARCHAR(30), IN p_code VARCHAR(40), IN p_name VARCHAR(100),
	IN p_spec VARCHAR(50), IN p_barcode VARCHAR(50), IN p_supplier VARCHAR(100), IN p_unit VARCHAR(20),
	IN p_time DATETIME, IN p_qty DECIMAL(12,3), IN p_cost DECIMAL(12,2), IN p_memo VARCHAR(255),
	IN p_store VARCHAR(50), IN p_operator VARCHAR(50), IN p_remark1 VARCHAR(100), IN p_remark2 VARCHAR(100),
	IN p_location VARCHAR(100), IN p_user VARCHAR(50), IN p_usercode VARCHAR(20))
BEGIN
	INSERT INTO table_stockinput (BillNo, GoodsCode, GoodsName, Spec, Barcode, Supplier, Unit, InputTime, InputQty,
		Cost, Memo, Store, Operator, Remark1, Remark2, Location, InputUser, InputUserCode)
	VALUES (p_billno, p_code, p_name, p_spec, p_barcode, p_supplier, p_unit, p_time, p_qty,
		p_cost, p_memo, p_store, p_operator, p_remark1, p_remark2, p_location, p_user, p_usercode);
END //

-- The tables of one floor with their status.
CREATE PROCEDURE s_gettablestatusinfo(IN p_floorid VARCHAR(10), IN p_unused VARCHAR(50))
BEGIN
	SELECT tableid AS TABID, IFNULL(tablestatus, '') AS tablestatus, isprinted, tabname, tabcontrol, tabrow, tabcol
	FROM table_status WHERE floorid = p_floorid ORDER BY tabrow, tabcol;
END //

-- Marks the table as being opened by comName.
CREATE PROCEDURE s_setbeginlocktable(IN p_floorid VARCHAR(10), IN p_tableid VARCHAR(20), IN p_comname VARCHAR(50))
BEGIN
	UPDATE table_status SET beginlock = p_comname, begintime = NOW() WHERE tableid = p_tableid;
END //

-- Takes the lock when it is free or already this location's; answers the holder's mark and position.
CREATE PROCEDURE s_setLockTableWithMark(IN p_tableid VARCHAR(20), IN p_comname VARCHAR(50), IN p_loc VARCHAR(100))
BEGIN
	UPDATE table_status SET LockMark = p_loc, lockposid = p_comname, locktime = NOW()
	WHERE tableid = p_tableid AND (LockMark IS NULL OR LockMark = '' OR LockMark = p_loc);
	SELECT IFNULL(LockMark, '') AS lockmark, IFNULL(lockposid, '') AS lockposid,
		IF(LockMark = p_loc, 1, 0) AS success
	FROM table_status WHERE tableid = p_tableid;
END //

-- Sets the guest count of the table holding the order.
CREATE PROCEDURE s_settablestatus222(IN p_guestnum INT, IN p_ordnumid VARCHAR(30))
BEGIN
	UPDATE table_status SET CUSTOMERNUM = p_guestnum WHERE ordnumid = p_ordnumid;
END //

-- Moves the unbilled lines of the source table onto the target table's order and frees the source.
CREATE PROCEDURE s_setCombineTable(IN p_target VARCHAR(20), IN p_min VARCHAR(20), IN p_source VARCHAR(20),
	IN p_max VARCHAR(20), IN p_ordnumid VARCHAR(30))
BEGIN
	UPDATE table_nnnn SET tableid = p_target, ordnumid = p_ordnumid
	WHERE tableid = p_source AND DATE(IFNULL(billtime, '1900-1-1')) = DATE('1900-1-1');
	UPDATE table_status SET tablestatus = '', ordnumid = NULL, CUSTOMERNUM = 0, LockMark = NULL, lockposid = NULL,
		locktime = NULL, beginlock = NULL, begintime = NULL
	WHERE tableid = p_source;
END //

-- Clears the opening mark set by s_setbeginlocktable.
CREATE PROCEDURE s_setdeltablebeginstatus(IN p_floorid VARCHAR(10), IN p_tableid VARCHAR(20))
BEGIN
	UPDATE table_status SET beginlock = NULL, begintime = NULL WHERE tableid = p_tableid;
END //

-- The charset the server speaks: the stand-in decodes requests as GBK.
CREATE PROCEDURE s_getdbcharset()
BEGIN
	SELECT 'GBK' AS charset;
END //

-- The licence side of the server: the stand-in refuses every device.
CREATE PROCEDURE s_checkauthorization(IN p_device VARCHAR(100), IN p_regcode VARCHAR(100))
BEGIN
	SELECT 0 AS granted, 'device not authorized' AS message;
END //

CREATE PROCEDURE s_checkdemo(IN p_device VARCHAR(100), IN p_regcode VARCHAR(100))
BEGIN
	SELECT 0 AS granted, 'trial not allowed' AS message;
END //

-- Online registration: no code is ever given.
CREATE PROCEDURE s_getregcode(IN p_device VARCHAR(100), IN p_name VARCHAR(100), IN p_mail VARCHAR(100),
	IN p_fax VARCHAR(100), IN p_address VARCHAR(255))
BEGIN
	SELECT '' AS regcode;
END //

-- The card-payment service: the stand-in declines, in the KEY=value CRLF form of the payment host.
CREATE PROCEDURE s_cardauth(IN p_card VARCHAR(40), IN p_type VARCHAR(10), IN p_amount VARCHAR(20),
	IN p_request TEXT)
BEGIN
	SELECT CONCAT('TRANTYPE=', p_type, '\r\nTRANCARD=', p_card, '\r\nTRANAMT=', p_amount,
		'\r\nTRANERROR=DECLINED\r\n') AS response;
END //

-- Fires lines of an order (or of the tab standing for it): the line with guid p_id, or all unsent
-- lines when no line has that guid. Each fired line is a kitchen ticket; the table is then SENT_ALL
-- or SENT_PART.
CREATE PROCEDURE s_senditems(IN p_tableid VARCHAR(20), IN p_ordnumid VARCHAR(30), IN p_id VARCHAR(40))
BEGIN
	DECLARE v_ord VARCHAR(30);
	DECLARE v_lines INT;
	SELECT IFNULL(MAX(ordnumid), p_ordnumid) INTO v_ord FROM table_tab WHERE tabcode = p_ordnumid;
	SELECT COUNT(*) INTO v_lines FROM table_nnnn WHERE ordnumid = v_ord AND guid = p_id;
	INSERT INTO table_kitchenticket (kind, ref, tableid, location, content)
	SELECT 'SEND', v_ord, p_tableid, location, CONCAT(qty, ' x ', boxeng)
	FROM table_nnnn WHERE ordnumid = v_ord AND sent = 0 AND (v_lines = 0 OR guid = p_id) ORDER BY autoid;
	UPDATE table_nnnn SET sent = 1 WHERE ordnumid = v_ord AND sent = 0 AND (v_lines = 0 OR guid = p_id);
	UPDATE table_status SET tablestatus = IF(EXISTS (SELECT 1 FROM table_nnnn WHERE ordnumid = v_ord AND sent = 0),
		'SENT_PART', 'SENT_ALL')
	WHERE tableid = p_tableid;
END //

-- A new tab for the order; its code is T and its number.
CREATE PROCEDURE s_opentab(IN p_ordnumid VARCHAR(30))
BEGIN
	DECLARE v_id INT;
	INSERT INTO table_tab (ordnumid, createtime) VALUES (p_ordnumid, NOW());
	SET v_id = LAST_INSERT_ID();
	UPDATE table_tab SET tabcode = CONCAT('T', v_id) WHERE autoid = v_id;
	SELECT CONCAT('T', v_id) AS tabcode;
END //

-- The tab's printer: the one bound to it, else the receipt printer.
CREATE PROCEDURE s_gettabprinter(IN p_tabcode VARCHAR(20))
BEGIN
	SELECT IFNULL(t.printerip, p.ip) AS ip, IFNULL(t.printerport, p.port) AS port
	FROM table_printer p LEFT JOIN table_tab t ON t.tabcode = p_tabcode
	WHERE p.number = 'R';
END //

CREATE PROCEDURE s_bindtabprinter(IN p_tabcode VARCHAR(20), IN p_ip VARCHAR(50), IN p_port VARCHAR(10))
BEGIN
	UPDATE table_tab SET printerip = p_ip, printerport = p_port WHERE tabcode = p_tabcode;
END //

CREATE PROCEDURE s_checkintab(IN p_tabcode VARCHAR(20), IN p_tableid VARCHAR(20))
BEGIN
	UPDATE table_tab SET tableid = p_tableid, checkintime = NOW() WHERE tabcode = p_tabcode;
	INSERT INTO table_kitchenticket (kind, ref, tableid, location, content)
	SELECT 'CHECKIN', tabcode, p_tableid, printerip, CONCAT('check-in ', tabcode, ' order ', ordnumid)
	FROM table_tab WHERE tabcode = p_tabcode;
END //

-- The lines of an order (or of the tab or line standing for it; with none, the table's open order)
-- as one ticket, on the default printer (p_printers NULL) or the server's printer list; p_flag (the
-- reprint mark) is not used here.
CREATE PROCEDURE s_printorder(IN p_kind VARCHAR(20), IN p_ordnumid VARCHAR(40), IN p_tableid VARCHAR(50),
	IN p_flag VARCHAR(10), IN p_printers VARCHAR(100))
BEGIN
	DECLARE v_ord VARCHAR(40);
	SELECT COALESCE(MAX(ordnumid), (SELECT MAX(ordnumid) FROM table_nnnn WHERE orderid = p_ordnumid), p_ordnumid,
		(SELECT ordnumid FROM table_status WHERE tableid = p_tableid))
	INTO v_ord FROM table_tab WHERE tabcode = p_ordnumid;
	INSERT INTO table_kitchenticket (kind, ref, tableid, location, content)
	SELECT p_kind, v_ord, p_tableid, IFNULL(CONCAT('list:', p_printers), 'default'),
		GROUP_CONCAT(CONCAT(qty, ' x ', boxeng) ORDER BY autoid SEPARATOR '\n')
	FROM table_nnnn WHERE ordnumid = v_ord;
END //

-- A slip made by the client: its text and an optional note line.
CREATE PROCEDURE s_printticket(IN p_kind VARCHAR(20), IN p_ref VARCHAR(40), IN p_tableid VARCHAR(50),
	IN p_location VARCHAR(100), IN p_text TEXT, IN p_note VARCHAR(255))
BEGIN
	INSERT INTO table_kitchenticket (kind, ref, tableid, location, content)
	VALUES (p_kind, p_ref, p_tableid, p_location, CONCAT_WS('\n', p_text, NULLIF(p_note, '')));
END //

-- Adds a modifier (blank name = none) to the line with that guid and prints the line's slip; the
-- slip names the line's order (p_ordnumid is the line's own id).
CREATE PROCEDURE s_printlinemodifier(IN p_ordnumid VARCHAR(40), IN p_tableid VARCHAR(20), IN p_guid VARCHAR(40),
	IN p_name VARCHAR(100), IN p_altname VARCHAR(100), IN p_price VARCHAR(20))
BEGIN
	IF p_name <> '' THEN
		INSERT INTO table_linemodifier (guid, name, altname, price) VALUES (p_guid, p_name, p_altname, p_price);
	END IF;
	INSERT INTO table_kitchenticket (kind, ref, tableid, location, content)
	SELECT 'LINE', IFNULL(MAX(ordnumid), p_ordnumid), p_tableid, MAX(location),
		CONCAT_WS('\n', IFNULL(MAX(CONCAT(qty, ' x ', boxeng)), p_guid), NULLIF(p_name, ''))
	FROM table_nnnn WHERE guid = p_guid;
END //

-- The open order behind a tab code or an order number; no row when there is none.
CREATE PROCEDURE s_getrealorderid(IN p_id VARCHAR(30))
BEGIN
	SELECT ordnumid FROM table_tab WHERE tabcode = p_id
	UNION
	SELECT ordnumid FROM table_nnnn
	WHERE ordnumid = p_id AND DATE(IFNULL(billtime, '1900-1-1')) = DATE('1900-1-1')
	LIMIT 1;
END //

CREATE PROCEDURE s_newbillnumber()
BEGIN
	DECLARE v_id INT;
	INSERT INTO table_bill (createtime) VALUES (NOW());
	SET v_id = LAST_INSERT_ID();
	UPDATE table_bill SET billno = v_id WHERE autoid = v_id;
	SELECT v_id AS billno;
END //

-- Takes the payment of the order: it is recorded, the order's open lines are billed and the table is free.
CREATE PROCEDURE s_paybill(IN p_ordnumid VARCHAR(30), IN p_tableid VARCHAR(20), IN p_paytype VARCHAR(10),
	IN p_amount DECIMAL(12,2), IN p_tip DECIMAL(12,2))
BEGIN
	INSERT INTO table_payment (ordnumid, tableid, paytype, amount, tip) VALUES (p_ordnumid, p_tableid, p_paytype, p_amount, p_tip);
	UPDATE table_nnnn SET billtime = NOW() WHERE ordnumid = p_ordnumid AND billtime IS NULL;
	UPDATE table_status SET tablestatus = '', isprinted = '0', ordnumid = NULL, CUSTOMERNUM = 0
	WHERE tableid = p_tableid AND ordnumid = p_ordnumid;
END //

-- Cancels the order's bill with the user's reason: recorded as VOID, its open lines closed, the table free.
CREATE PROCEDURE s_voidbill(IN p_ordnumid VARCHAR(30), IN p_tableid VARCHAR(20), IN p_reasonid VARCHAR(10),
	IN p_reason VARCHAR(100), IN p_usrid VARCHAR(20))
BEGIN
	INSERT INTO table_payment (ordnumid, tableid, paytype, usrid, memo)
	VALUES (p_ordnumid, p_tableid, 'VOID', p_usrid, CONCAT(p_reasonid, ' ', p_reason));
	UPDATE table_nnnn SET billtime = NOW(), ordtype = 'VOID' WHERE ordnumid = p_ordnumid AND billtime IS NULL;
	UPDATE table_status SET tablestatus = '', isprinted = '0', ordnumid = NULL, CUSTOMERNUM = 0
	WHERE tableid = p_tableid AND ordnumid = p_ordnumid;
END //

DELIMITER ;
